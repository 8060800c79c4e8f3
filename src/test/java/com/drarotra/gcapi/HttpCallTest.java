package com.drarotra.gcapi;

import static com.drarotra.gcapi.GCApiTest.closed_port;
import static com.drarotra.gcapi.GCApiTest.respond;
import static com.drarotra.gcapi.GCApiTest.serve;
import static com.drarotra.gcapi.GCApiTest.stop;
import static com.drarotra.gcapi.GCApiTest.url;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drarotra.PluginTestCase;
import com.google.gson.Gson;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class HttpCallTest extends PluginTestCase
{
    private static final String JSON = "application/json";

    /** Job 8: calls finish with their id; status, data, headers and error read back by id; remove forgets. */
    @Test
    public void http_call() throws Exception
    {
        BlockingQueue<String[]> requests = new LinkedBlockingQueue<String[]>();
        HttpServer server = serve(exchange ->
        {
            Headers headers = exchange.getRequestHeaders();
            requests.add(new String[] { exchange.getRequestMethod(), headers.getFirst("Accept"),
                    headers.getFirst("Content-type"), new String(exchange.getRequestBody().readAllBytes(), UTF_8) });
            exchange.getResponseHeaders().add("X-Test", "yes");
            respond(exchange, "hello");
        });
        try
        {
            GCUnityHttpCall._gcapi_start_http_call("GET", url(server), null, 5, 801, null, "get");
            assertEquals("801", await_message("http_call_finished"));
            assertArrayEquals(new String[] { "GET", JSON, JSON, "" }, requests.poll(20, TimeUnit.SECONDS));
            assertEquals(200, GCUnityHttpCall._gcapi_get_http_call_status(801));
            assertEquals("hello", GCUnityHttpCall._gcapi_get_http_call_data(801));
            assertEquals("hello", GCUnityHttpCall.gcapi_native_get_http_call_data(801));
            Map<?, ?> headers = new Gson().fromJson(GCUnityHttpCall._gcapi_get_http_call_headers(801), Map.class);
            assertEquals("yes", headers.get("x-test"));
            assertNull(GCUnityHttpCall._gcapi_get_http_call_error(801));
            GCUnityHttpCall._gcapi_remove_http_call(801);
            assertEquals(-1, GCUnityHttpCall._gcapi_get_http_call_status(801));

            GCUnityHttpCall._gcapi_start_http_call("POST", url(server), "{\"score\":7}", 5, 802,
                    "{\"Accept\":\"text/plain\"}", "post");
            assertEquals("802", await_message("http_call_finished"));
            assertArrayEquals(new String[] { "POST", "text/plain", JSON, "{\"score\":7}" },
                    requests.poll(20, TimeUnit.SECONDS));
            GCUnityHttpCall._gcapi_remove_http_call(802);
        }
        finally
        {
            stop(server);
        }
    }

    /** Job 8 errors: bad verb (312) and refused connection (309) fail to create; a timeout fails once (599, 304). */
    @Test
    public void http_call_errors() throws Exception
    {
        String refused = "http://127.0.0.1:" + closed_port() + "/";
        GCUnityHttpCall._gcapi_start_http_call("FETCH", refused, null, 5, 811, null, "verb");
        assertEquals("811", await_message("connect_create_failed"));
        assertTrue(GCUnityHttpCall._gcapi_get_http_call_error(811).contains("312"));
        GCUnityHttpCall._gcapi_start_http_call("GET", refused, null, 5, 812, null, "refused");
        assertEquals("812", await_message("connect_create_failed"));
        assertTrue(GCUnityHttpCall._gcapi_get_http_call_error(812).contains("309"));

        HttpServer slow = serve(exchange ->
        {
            try
            {
                Thread.sleep(3000);
            }
            catch (InterruptedException e)
            {
                return;
            }
            respond(exchange, "late");
        });
        try
        {
            long start = System.nanoTime();
            GCUnityHttpCall._gcapi_start_http_call("GET", url(slow), null, 1, 813, null, "slow");
            assertEquals("813", await_message("connection_failed"));
            long millis = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
            assertTrue("took " + millis + " ms", millis < 2500);
            // Past the late answer: no second report, and the timeout's status and error stay.
            GCUnityHttpCall.get_http_call(813).HttpCall().join(10000);
            assertEquals("[]", received().toString());
            assertEquals(599, GCUnityHttpCall._gcapi_get_http_call_status(813));
            assertTrue(GCUnityHttpCall._gcapi_get_http_call_error(813).contains("304"));
        }
        finally
        {
            stop(slow);
        }
    }
}
