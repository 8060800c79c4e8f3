/*
 * Tests the log level handling in GCLogging and the ARC4 routines in GCCrypto. log_levels starts
 * Child in a new JVM and captures its stderr. The new process makes sure the level starts at its
 * default, since set_log_level changes state that stays for the whole process.
 */
package com.drarotra.gcapi;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drarotra.PluginTestCase;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

public class NativeTest extends PluginTestCase
{
    /** Run in a child JVM: logs at every level with the default level, then with level 4 (debug). */
    public static class Child
    {
        public static void main(String[] args) throws Exception
        {
            Class.forName("com.drarotra.gcapi.GCApiManager");
            // The level is printed in each message, so the output also shows the default, which is
            // expected to be 2.
            log_all("default " + GCLogging.get_log_level());
            GCLogging.set_log_level((short) 4);
            log_all("set " + GCLogging.get_log_level());
        }

        private static void log_all(String message)
        {
            GCLogging.log_critical(message);
            GCLogging.log_error(message);
            GCLogging.log_warning(message);
            GCLogging.log_message(message);
            GCLogging.log_debug(message);
            GCLogging.log_trace(message);
        }
    }

    /** Native log lines pass at warning and above until a level is set, then up to that level. */
    @Test
    public void log_levels() throws Exception
    {
        File err = File.createTempFile("gcapi-log", ".txt");
        try
        {
            // The child uses the same Java, classpath and library path, so it finds the same
            // classes and native libraries. Its stdout is discarded and its stderr goes to the
            // file.
            Process child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                    "-cp", System.getProperty("java.class.path"),
                    "-Djava.library.path=" + System.getProperty("java.library.path"), Child.class.getName())
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(err).start();
            if (!child.waitFor(60, TimeUnit.SECONDS))
                child.destroyForcibly();
            String output = new String(Files.readAllBytes(err.toPath()), UTF_8);
            // The captured output is the failure message, so a crash in the child shows what it
            // printed.
            assertEquals(output, 0, child.exitValue());
            // Only lines starting with "[" are kept, so other stderr output from the JVM cannot
            // break the comparison.
            List<String> lines = output.lines().filter(line -> line.startsWith("[")).collect(Collectors.toList());
            // At level 2 only CRITICAL, ERROR and WARNING pass; level 4 adds MESSAGE and DEBUG;
            // TRACE is expected at neither level.
            assertEquals(Arrays.asList("[CRITICAL] default 2", "[ERROR] default 2", "[WARNING] default 2",
                    "[CRITICAL] set 4", "[ERROR] set 4", "[WARNING] set 4", "[MESSAGE] set 4", "[DEBUG] set 4"), lines);
        }
        finally
        {
            err.delete();
        }
    }

    /** ARC4 matches the classic vector and gives UTF-8 text back; gc_crypt joins the key parts. */
    @Test
    public void arc4()
    {
        assertEquals("bbf316e8d940af0ad3", GCCrypto.arc4_encrypt("Plaintext", "Key"));
        assertEquals("Plaintext", GCCrypto.arc4_decrypt("bbf316e8d940af0ad3", "Key"));
        String text = "Grüße, 世界 😀";
        // A non-ASCII text and key check that both are handled as UTF-8 in each direction.
        assertEquals(text, GCCrypto.arc4_decrypt(GCCrypto.arc4_encrypt(text, "Schlüssel"), "Schlüssel"));
        // The parts "K" and "ey" decrypt as the single key "Key" does.
        assertEquals("Plaintext", GCCrypto.gc_crypt("bbf316e8d940af0ad3", new String[] { "K", "ey" }));
    }
}
