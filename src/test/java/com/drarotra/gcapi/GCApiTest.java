/*
 * Robolectric tests for the plugin's setup, device ids, hashing, network type and speed test,
 * called through GCApiManagerBindings. Results are checked either from return values or from the
 * messages the plugin sends, read with await_message, received and UnityPlayer.s_messages. Static
 * state that outlives a test is reset before it is used: set_static clears singletons, and the
 * probe property and default locale are restored in finally blocks. The static helpers serve,
 * respond, url, stop and closed_port run a loopback HttpServer or find an unused port, and
 * HttpCallTest uses them too.
 */
package com.drarotra.gcapi;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.drarotra.PluginTestCase;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GCApiTest extends PluginTestCase
{
    /**
     * Game name for every init here; the message checked in init_copies_gcapi_folder still carries
     * it after a second init names "OtherGame".
     */
    private static final String GAME = "GCApiGame";

    /** init copies the gcapi assets, then finishes; a second init is ignored. */
    @Test
    public void init_copies_gcapi_folder() throws Exception
    {
        String path = activity.getExternalFilesDir(null).getPath();
        // The helper blocks until init reports finished, so the copied files can be read right
        // after.
        init(path);
        assertEquals("{\"api\":\"gcapi\"}", read(new File(path, "gcapi/config.json")));
        assertEquals("print(\"gcapi\")", read(new File(path, "gcapi/main.lua")));
        // A second init with another name and URL, expected to change nothing.
        GCApiManagerBindings.gcapi_init("OtherGame", "http://other.test", activity, path);
        // "FETCH" is not an HTTP method, so this call fails quickly and its message shows which
        // game name the plugin kept.
        GCUnityHttpCall._gcapi_start_http_call("FETCH", "http://127.0.0.1/", null, 1, 2001, null, "init");
        // poll gives null after 20 s without a message, which then fails the array comparison.
        String[] next = UnityPlayer.s_messages.poll(20, TimeUnit.SECONDS);
        assertArrayEquals(new String[] { GAME, "connect_create_failed", "2001" }, next);
    }

    /** An empty or a null path skips the copy and init still finishes. */
    @Test
    public void init_without_path() throws Exception
    {
        init("");
        // Had the empty path been used as a parent folder, the copy would have landed at /gcapi.
        assertFalse(new File("/gcapi").exists());
        // Cleared so the next init is not ignored as a second one.
        set_static(GCApiManager.class, "s_instance", null);
        init(null);
        // A null joined into a string path gives "null/gcapi" under the working directory, so this
        // checks that no such folder appeared.
        assertFalse(new File("null/gcapi").exists());
    }

    /** wifi or wwan when the probe answers, offline when it can't be reached. */
    @Test
    public void network_type() throws Exception
    {
        init(activity.getExternalFilesDir(null).getPath());
        // The shadow lets the test choose the active network that the bindings see.
        ShadowConnectivityManager connectivity =
                shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
        // The probe answers every request with 200 and no body.
        HttpServer probe = serve(exchange -> respond(exchange, ""));
        try
        {
            System.setProperty("gcapi.probe_url", url(probe));
            connectivity.setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI));
            assertEquals("wifi", GCApiManagerBindings.gcapi_get_network_type());
            connectivity.setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE));
            assertEquals("wwan", GCApiManagerBindings.gcapi_get_network_type());
            // Nothing listens on a port from closed_port, so the probe fails and the type falls to
            // offline even though a network is set.
            System.setProperty("gcapi.probe_url", "http://127.0.0.1:" + closed_port() + "/");
            assertEquals("offline", GCApiManagerBindings.gcapi_get_network_type());
        }
        finally
        {
            // Cleared so later tests do not reach a stopped server.
            System.clearProperty("gcapi.probe_url");
            stop(probe);
        }
    }

    /** The vendor id is "" before init, then one non-empty id. */
    @Test
    public void vendor_id() throws Exception
    {
        // The call is made before any init in this test, and the test expects "" rather than an
        // exception.
        assertEquals("", GCApiManagerBindings.gcapi_get_vendor_id());
        init(activity.getExternalFilesDir(null).getPath());
        String id = GCApiManagerBindings.gcapi_get_vendor_id();
        assertFalse(id.isEmpty());
        // A second read gives the same id, so the id is kept and not made anew on each call.
        assertEquals(id, GCApiManagerBindings.gcapi_get_vendor_id());
    }

    /** The advertiser id is ANDROID_ID, the kontagent id the first 15 hex digits of its md5. */
    @Test
    public void advertiser_and_kontagent_ids() throws Exception
    {
        // Stored before init, since the test expects both ids to come from this value.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        init(activity.getExternalFilesDir(null).getPath());
        assertEquals("9774d56d682e549c", GCApiManagerBindings.gcapi_get_advertiser_id());
        assertEquals(0xcf95dc53f383f9aL, GCApiManagerBindings.gcapi_get_kontagent_id());
    }

    /** md5 as lowercase hex. */
    @Test
    public void md5_string()
    {
        // The expected value is the well-known MD5 of this sentence, written as 32 lowercase hex
        // digits.
        assertEquals("9e107d9d372bb6826bd81d3542a419d6",
                GCApiManagerBindings.gcapi_md5_string("The quick brown fox jumps over the lazy dog"));
    }

    /** A speed test reports a positive speed, in JSON in any locale; a second one started meanwhile is not run. */
    @Test
    public void network_speed() throws Exception
    {
        // Cleared so a check left from another test cannot count as the one already running.
        set_static(GCTestNetworkSpeed.class, "s_speed_check", null);
        AtomicInteger requests = new AtomicInteger();
        CountDownLatch arrived = new CountDownLatch(1);
        // arrived fires when the first request comes in; answer holds that response back, so the
        // first check is still in progress when the second one starts.
        CountDownLatch answer = new CountDownLatch(1);
        HttpServer server = serve(exchange ->
        {
            requests.incrementAndGet();
            arrived.countDown();
            await(answer);
            respond(exchange, "x".repeat(8192));
        });
        Locale locale = Locale.getDefault();
        // Germany writes decimals with a comma, so a speed formatted by locale would break the
        // pattern at 153, which allows only digits and dots.
        Locale.setDefault(Locale.GERMANY);
        try
        {
            GCApiManagerBindings.gcapi_check_network_speed(url(server), 10);
            // Started while the first request is held at the server, so this check should send
            // nothing.
            GCApiManagerBindings.gcapi_check_network_speed(url(server), 10);
            assertTrue(arrived.await(20, TimeUnit.SECONDS));
            Thread.sleep(300);
            // Robolectric's uptime clock stands still; let a second pass during the download.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            answer.countDown();
            String json = await_message("forward_broadcast");
            // The whole message must be exactly one speedTestDone field holding a plain number.
            Matcher speed = Pattern.compile("\\{\"speedTestDone\":([0-9.]+)\\}").matcher(json);
            assertTrue(json, speed.matches());
            assertTrue(json, Double.parseDouble(speed.group(1)) > 0);
            Thread.sleep(300);
            // After the pause only one request reached the server and no second result was
            // reported, so the overlapping check never ran.
            assertEquals(1, requests.get());
            assertFalse(received().toString().contains("forward_broadcast"));
        }
        finally
        {
            Locale.setDefault(locale);
            stop(server);
        }
    }

    /**
     * Every test that needs the plugin set up goes through here and waits for init_finished with
     * an empty payload.
     */
    private void init(String path) throws InterruptedException
    {
        GCApiManagerBindings.gcapi_init(GAME, "http://api.test", activity, path);
        assertEquals("", await_message("init_finished"));
    }

    private static NetworkInfo network(int type)
    {
        // A connected and available network of the given type, with subtype 0.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
    }

    private static String read(File file) throws IOException
    {
        // Trimmed, so a trailing newline in an asset does not fail the comparison.
        return new String(Files.readAllBytes(file.toPath()), UTF_8).trim();
    }

    /**
     * HttpHandler bodies may only throw IOException, so this wrapper catches the interrupt and
     * sets the flag again. After 20 s it goes on even if the latch never opened.
     */
    private static void await(CountDownLatch latch)
    {
        try
        {
            latch.await(20, TimeUnit.SECONDS);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }

    static HttpServer serve(HttpHandler handler) throws IOException
    {
        // Port 0 lets the system pick a free port, and binding to loopback keeps the server local.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", handler);
        // A cached pool gives each request its own thread, so a handler that blocks, as in
        // network_speed, does not hold up other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    static void respond(HttpExchange exchange, String body) throws IOException
    {
        byte[] bytes = body.getBytes(UTF_8);
        // For HttpServer, -1 means no body and 0 means a chunked body of unknown length, so an
        // empty body must be sent as -1.
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    static String url(HttpServer server)
    {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    static void stop(HttpServer server)
    {
        server.stop(0);
        ((ExecutorService) server.getExecutor()).shutdownNow();
    }

    static int closed_port() throws IOException
    {
        // The socket is bound to a free port and closed again by try-with-resources, so right
        // after this nothing listens on the returned port.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
        {
            return socket.getLocalPort();
        }
    }
}
