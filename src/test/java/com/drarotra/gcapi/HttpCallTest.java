/*
 * Tests the call-by-id HTTP API of GCUnityHttpCall against loopback servers built with GCApiTest's
 * helpers. A call is started with a method, URL, body, timeout in seconds, integer id, a JSON
 * object of headers and a label. The test then waits for a message that carries the id and reads
 * status, data, headers and error back by that id until the call is removed. http_call covers
 * answered requests and http_call_errors covers failure and timeout paths.
 */
package com.drarotra.gcapi;

import static com.drarotra.gcapi.GCApiTest.closed_port;
import static com.drarotra.gcapi.GCApiTest.respond;
import static com.drarotra.gcapi.GCApiTest.serve;
import static com.drarotra.gcapi.GCApiTest.stop;
import static com.drarotra.gcapi.GCApiTest.url;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drarotra.PluginTestCase;
import com.google.gson.Gson;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class HttpCallTest extends PluginTestCase
{
    /**
     * With no headers argument, the first call is expected to send this type as both Accept and
     * Content-type.
     */
    private static final String JSON = "application/json";

    /** Calls finish with their id; status, data, headers and error read back by id; remove forgets. */
    @Test
    public void http_call() throws Exception
    {
        BlockingQueue<String[]> requests = new LinkedBlockingQueue<String[]>();
        HttpServer server = serve(exchange ->
        {
            // Answers 404 with a body and does not record the request, so the queue holds only the
            // other calls.
            if (exchange.getRequestURI().getPath().equals("/missing"))
            {
                byte[] missing = "no such page".getBytes(UTF_8);
                exchange.sendResponseHeaders(404, missing.length);
                exchange.getResponseBody().write(missing);
                exchange.close();
                return;
            }
            Headers headers = exchange.getRequestHeaders();
            // The handler runs on a server thread, so each request's method, two headers and body
            // go through a blocking queue to the test thread.
            requests.add(new String[] { exchange.getRequestMethod(), headers.getFirst("Accept"),
                    headers.getFirst("Content-type"), new String(exchange.getRequestBody().readAllBytes(), UTF_8) });
            exchange.getResponseHeaders().add("X-Test", "yes");
            respond(exchange, "hello");
        });
        try
        {
            GCUnityHttpCall._gcapi_start_http_call("GET", url(server), null, 5, 801, null, "get");
            assertEquals("801", await_message("http_call_finished"));
            // A GET with a null body still sends the JSON Content-type, and the body is empty.
            assertArrayEquals(new String[] { "GET", JSON, JSON, "" }, requests.poll(20, TimeUnit.SECONDS));
            assertEquals(200, GCUnityHttpCall._gcapi_get_http_call_status(801));
            assertEquals("hello", GCUnityHttpCall._gcapi_get_http_call_data(801));
            // The native getter is expected to return the same data as the Unity one.
            assertEquals("hello", GCUnityHttpCall.gcapi_native_get_http_call_data(801));
            Map<?, ?> headers = new Gson().fromJson(GCUnityHttpCall._gcapi_get_http_call_headers(801), Map.class);
            // The header was sent as X-Test and is found under "x-test", so header names are
            // expected in lowercase.
            assertEquals("yes", headers.get("x-test"));
            assertNull(GCUnityHttpCall._gcapi_get_http_call_error(801));
            GCUnityHttpCall._gcapi_remove_http_call(801);
            // After removal the id is unknown and its status reads -1.
            assertEquals(-1, GCUnityHttpCall._gcapi_get_http_call_status(801));

            // The headers argument replaces the default Accept, while Content-type stays JSON.
            GCUnityHttpCall._gcapi_start_http_call("POST", url(server), "{\"score\":7}", 5, 802,
                    "{\"Accept\":\"text/plain\"}", "post");
            assertEquals("802", await_message("http_call_finished"));
            assertArrayEquals(new String[] { "POST", "text/plain", JSON, "{\"score\":7}" },
                    requests.poll(20, TimeUnit.SECONDS));
            GCUnityHttpCall._gcapi_remove_http_call(802);

            // An error status is the server's answer, with its body.
            GCUnityHttpCall._gcapi_start_http_call("GET", url(server) + "missing", null, 5, 803, null, "missing");
            assertEquals("803", await_message("http_call_finished"));
            assertEquals(404, GCUnityHttpCall._gcapi_get_http_call_status(803));
            assertEquals("no such page", GCUnityHttpCall._gcapi_get_http_call_data(803));
        }
        finally
        {
            stop(server);
        }
    }

    /** Errors: bad verb (312) and refused connection (309) fail to create; a timeout fails once (599, 304). */
    @Test
    public void http_call_errors() throws Exception
    {
        String refused = "http://127.0.0.1:" + closed_port() + "/";
        GCUnityHttpCall._gcapi_start_http_call("FETCH", refused, null, 5, 811, null, "verb");
        assertEquals("811", await_message("connect_create_failed"));
        // A failed create still stores an error that can be read by id.
        assertTrue(GCUnityHttpCall._gcapi_get_http_call_error(811).contains("312"));
        GCUnityHttpCall._gcapi_start_http_call("GET", refused, null, 5, 812, null, "refused");
        assertEquals("812", await_message("connect_create_failed"));
        assertTrue(GCUnityHttpCall._gcapi_get_http_call_error(812).contains("309"));

        // Each path answers only after the 1 s timeout: late, after a stall in its body, or never.
        HttpServer slow = serve(exchange ->
        {
            try
            {
                String path = exchange.getRequestURI().getPath();
                if (path.equals("/stall"))
                {
                    // A length of 0 starts a chunked body, so the first byte can be flushed before
                    // the stall.
                    exchange.sendResponseHeaders(200, 0);
                    exchange.getResponseBody().write('a');
                    exchange.getResponseBody().flush();
                    Thread.sleep(2500);
                    exchange.getResponseBody().write('b');
                    exchange.close();
                    return;
                }
                // /late answers after 2 s and any other path after 60 s, both past the 1 s
                // timeout.
                Thread.sleep(path.equals("/late") ? 2000 : 60000);
                respond(exchange, "late");
            }
            catch (InterruptedException e)
            {
                // stop() interrupts the sleep, and the handler gives up without answering.
                return;
            }
        });
        try
        {
            long start = System.nanoTime();
            GCUnityHttpCall._gcapi_start_http_call("GET", url(slow) + "late", null, 1, 813, null, "late");
            GCUnityHttpCall._gcapi_start_http_call("GET", url(slow) + "stall", null, 1, 814, null, "stall");
            GCUnityHttpCall._gcapi_start_http_call("GET", url(slow) + "never", null, 1, 815, null, "never");
            Set<String> failed = new HashSet<String>();
            failed.add(await_message("connection_failed"));
            failed.add(await_message("connection_failed"));
            // Compared as a set, since the two failures may arrive in either order.
            assertEquals(Set.of("813", "815"), failed);
            long millis = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
            // Both failed at the 1 s timeout and did not wait for the 2 s late answer.
            assertTrue("took " + millis + " ms", millis < 2500);
            // The stalled call gets its headers and first byte in time, so its failure is only
            // expected after the other two.
            assertEquals("814", await_message("connection_failed"));
            // Past the late answers: no second report, the timeout's status and error stay, and
            // a call that is never answered ends too.
            for (int id = 813; id <= 815; id++)
            {
                GCHttpCall call = GCUnityHttpCall.get_http_call(id).HttpCall();
                // Waits up to 10 s for the call's worker to end; by then even /never has been
                // given up.
                call.join(10000);
                assertFalse(call.isAlive());
                assertEquals(599, GCUnityHttpCall._gcapi_get_http_call_status(id));
                assertTrue(GCUnityHttpCall._gcapi_get_http_call_error(id).contains("304"));
            }
            assertEquals("[]", received().toString());
        }
        finally
        {
            stop(slow);
        }
    }
}
