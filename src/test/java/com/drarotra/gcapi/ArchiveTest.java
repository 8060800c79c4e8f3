/*
 * Runs each scenario against both GCJarFile and GCZipFile, building throwaway zips in a
 * TemporaryFolder and calling the archive methods by name through reflection. Each file entry
 * holds its own name as content, so assertExtracted checks both that a file landed at the expected
 * relative path and that it came from the right entry. The tests cover open, extracting one file,
 * a list, everything and one directory, a repeat extraction into the same folder, and refusal of
 * an entry named with "../".
 */
package com.drarotra.gcapi;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.drarotra.PluginTestCase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** GCJarFile and GCZipFile have the same methods but no common type; the game calls them by name. */
public class ArchiveTest extends PluginTestCase
{
    /**
     * Each test gets a new temporary root, which JUnit deletes afterwards, so archives and output
     * folders do not carry over between tests.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** Open, extract a file, a list and everything under a path, close. */
    @Test
    public void extracts_archive() throws Exception
    {
        String path = archive("data/", "data/a.txt", "top.txt");
        for (Object archive : archives())
        {
            assertEquals(true, call(archive, "open", path));
            String file = folder(), list = folder(), all = folder();
            assertEquals(true, call(archive, "extract_file", "top.txt", file));
            assertExtracted(file, "top.txt");
            assertEquals(true, call(archive, "extract_list", Arrays.asList("data/a.txt", "top.txt"), list));
            assertExtracted(list, "data/a.txt", "top.txt");
            assertEquals(true, call(archive, "extract_all", all));
            assertExtracted(all, "data/a.txt", "top.txt");
            call(archive, "close");
            // After close, extraction returns false instead of using the closed archive.
            assertEquals(false, call(archive, "extract_file", "top.txt", folder()));
        }
    }

    /** extract_all without directory entries and twice; extract_directory under the path. */
    @Test
    public void extracts_without_directory_entries_again_and_a_directory_under_the_path() throws Exception
    {
        // The flat archive has no directory entries, so extract_all has to create data/ and
        // data/sub/ itself.
        String flat = archive("data/a.txt", "data/sub/b.txt", "top.txt");
        String full = archive("data/", "data/a.txt", "data/sub/b.txt", "lib/data/x.txt");
        for (Object archive : archives())
        {
            String out = folder(), twice = folder(), dir = folder();
            call(archive, "open", flat);
            assertEquals(true, call(archive, "extract_all", out));
            assertExtracted(out, "data/a.txt", "data/sub/b.txt", "top.txt");
            call(archive, "open", full);
            assertEquals(true, call(archive, "extract_all", twice));
            // A second extraction into the same folder, where the files already exist, must still
            // return true.
            assertEquals(true, call(archive, "extract_all", twice));
            // The output keeps the "data/" prefix (dir/data/a.txt); "lib/data/x.txt" contains
            // "data/" but does not start with it, so it must be left out, as the next line checks.
            assertEquals(true, call(archive, "extract_directory", "data/", dir));
            assertExtracted(dir, "data/a.txt", "data/sub/b.txt");
            assertFalse(new File(dir, "lib").exists());
            // The relative path checks that nothing was written into the working directory.
            assertFalse(new File("data").exists());
            call(archive, "close");
        }
    }

    /** Errors: an entry escaping the path is refused; a missing archive opens and extracts nothing. */
    @Test
    public void refuses_bad_archives() throws Exception
    {
        String evil = archive("../evil.txt");
        for (Object archive : archives())
        {
            File base = temp.newFolder();
            // With out at base/out/, "../evil.txt" would resolve to base/evil.txt, which is
            // asserted absent below.
            String out = base.getPath() + "/out/";
            assertEquals(true, call(archive, "open", evil));
            assertEquals(false, call(archive, "extract_all", out));
            assertEquals(false, call(archive, "extract_file", "../evil.txt", out));
            assertFalse(new File(base, "evil.txt").exists());
            // Opening a missing file returns false, and extracting after that failed open also
            // returns false.
            assertEquals(false, call(archive, "open", new File(base, "missing.zip").getPath()));
            assertEquals(false, call(archive, "extract_all", out));
        }
    }

    private static Object[] archives()
    {
        return new Object[] { new GCJarFile(), new GCZipFile() };
    }

    /**
     * Matches on name and argument count only, taking the first public method that fits;
     * exceptions thrown inside the method surface wrapped by Method.invoke.
     */
    private static Object call(Object archive, String name, Object... args) throws Exception
    {
        for (Method method : archive.getClass().getMethods())
            if (method.getName().equals(name) && method.getParameterCount() == args.length)
                return method.invoke(archive, args);
        throw new NoSuchMethodException(name);
    }

    /** Writes a zip whose file entries hold their own names; names ending in "/" are directories. */
    private String archive(String... entries) throws IOException
    {
        File file = temp.newFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file)))
        {
            for (String entry : entries)
            {
                zip.putNextEntry(new ZipEntry(entry));
                // Directory entries get no data; every other entry's content is its own name in
                // UTF-8.
                if (!entry.endsWith("/"))
                    zip.write(entry.getBytes(UTF_8));
                zip.closeEntry();
            }
        }
        return file.getPath();
    }

    private String folder() throws IOException
    {
        // Returns a new empty folder's path with a trailing "/", the form passed to the extract
        // methods.
        return temp.newFolder().getPath() + "/";
    }

    private static void assertExtracted(String folder, String... names) throws IOException
    {
        // For each name, reads folder/name and expects the content to equal the name, e.g.
        // "data/a.txt" must hold "data/a.txt".
        for (String name : names)
            assertEquals(name, new String(Files.readAllBytes(new File(folder, name).toPath()), UTF_8));
    }
}
