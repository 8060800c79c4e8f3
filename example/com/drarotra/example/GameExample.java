/*
 * Plays the host's and the game's part in one Robolectric run. It launches GCStartupActivity,
 * follows the intent it starts into the player activity, and serves a loopback HTTP endpoint. It
 * then calls gcapi, MoPub and an InMobi banner mediated through MoPub, the way a game script
 * would. Everything the plugins send to the game arrives on UnityPlayer.s_messages as three
 * strings: object, method and argument. await blocks on that queue until a named method arrives,
 * while print_messages only drains what is already queued. The player activity must exist before
 * gcapi_init, which is given it along with its external files path.
 */
package com.drarotra.example;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.drarotra.CustomBannerInMobi;
import com.drarotra.GCInMobiAndroid;
import com.drarotra.GCMoPubAndroid;
import com.drarotra.GCStartupActivity;
import com.drarotra.gcapi.GCApiManagerBindings;
import com.drarotra.gcapi.GCUnityHttpCall;
import com.google.gson.Gson;
import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.MoPubErrorCode;
import com.prime31.UnityPlayerProxyActivity;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The start: plays the host's and the game's part under Robolectric and prints each message the
 * game receives. Run with: mvn test -Pexample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample
{
    /**
     * Passed as the callback object to gcapi and MoPub, so their messages reach the queue
     * addressed to this name.
     */
    private static final String GAME_OBJECT = "GameObject";

    @Test
    public void play() throws Exception
    {
        // The launcher starts GCStartupActivity, which hands off to the player activity.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() takes the activity through create, start and resume; the intent it starts is
        // recorded by its shadow rather than launched.
        GCStartupActivity startup = Robolectric.buildActivity(GCStartupActivity.class, launch).setup().get();
        // Null if the startup activity started nothing, in which case the next line fails on
        // getComponent.
        Intent hand_off = Shadows.shadowOf(startup).getNextStartedActivity();
        System.out.println("launcher -> " + hand_off.getComponent().getClassName());
        // The player activity is built from the hand-off intent itself, so it sees whatever extras
        // the startup activity put there.
        Activity player = Robolectric.buildActivity(UnityPlayerProxyActivity.class, hand_off).setup().get();
        System.out.println("current activity: " + UnityPlayer.currentActivity.getClass().getName());

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the same 200 reply, so both /api/hello and anything else gcapi asks this
        // server for receive {"hello":"game"}.
        server.createContext("/", exchange -> {
            byte[] body = "{\"hello\":\"game\"}".getBytes("UTF-8");
            // The length must be sent before the body is written; body.length is the exact UTF-8
            // byte count.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The actual port comes from the bound address, because the one requested was 0.
        String local = "http://127.0.0.1:" + server.getAddress().getPort();
        // Points the gcapi.probe_url property at the local server for the rest of play; it is
        // cleared again at the end.
        System.setProperty("gcapi.probe_url", local);

        // gcapi, as a game script calls it.
        GCApiManagerBindings.gcapi_init(GAME_OBJECT, local + "/api", player, player.getExternalFilesDir(null).getAbsolutePath());
        // Prints every message up to and including init_finished, or gives up after 20 silent
        // seconds.
        await("init_finished");
        System.out.println("network type: " + GCApiManagerBindings.gcapi_get_network_type());
        System.out.println("vendor id: " + GCApiManagerBindings.gcapi_get_vendor_id());
        // The status and data are read back two lines down under 1, the same number passed here.
        GCUnityHttpCall._gcapi_start_http_call("GET", local + "/api/hello", "", 5, 1, "{}", "example");
        await("http_call_finished");
        System.out.println("http call 1: status " + GCUnityHttpCall._gcapi_get_http_call_status(1) + ", data " + GCUnityHttpCall._gcapi_get_http_call_data(1));
        // stop(0) closes the server at once, without waiting for exchanges still open.
        server.stop(0);

        // MoPub, driven directly.
        GCMoPubAndroid mopub = GCMoPubAndroid.instance();
        mopub.set_callback_object(GAME_OBJECT);
        mopub.init_banner("mopub-banner-unit");
        mopub.banner_enable(30, 1);
        mopub.init_interstitial("mopub-interstitial-unit");
        mopub.request_interstitial(false);
        // Not a wait: only messages the MoPub calls have already queued are printed.
        print_messages();

        // A mediated banner: MoPub loads the custom event, the game's AdSystem answers.
        Map<String, String> server_extras = new HashMap<String, String>();
        // The server extras carry the InMobi app id under AppIdBanner; the empty map before them
        // stands for the local extras.
        server_extras.put("AppIdBanner", "inmobi-app");
        // The listener plays MoPub's side, printing what the custom event reports back.
        new CustomBannerInMobi().loadBanner(player, new CustomEventBanner.CustomEventBannerListener() {
            public void onBannerLoaded(View banner) { System.out.println("MoPub <- banner loaded: " + banner.getClass().getName()); }
            public void onBannerFailed(MoPubErrorCode error) { System.out.println("MoPub <- banner failed: " + error); }
            public void onBannerClicked() { System.out.println("MoPub <- banner clicked"); }
            public void onLeaveApplication() { System.out.println("MoPub <- left application"); }
        }, new HashMap<String, Object>(), server_extras);
        // This drain also answers the AdSystem's request_banner, which is what lets the mediated
        // banner get created.
        print_messages();
        System.clearProperty("gcapi.probe_url");
    }

    /** Prints the game's messages until one with this method has come. */
    private static void await(String method) throws InterruptedException
    {
        String[] message;
        do
        {
            // Returns null after 20 seconds with no message, which ends the loop and prints "(no
            // message)" instead of failing.
            message = UnityPlayer.s_messages.poll(20, TimeUnit.SECONDS);
            // Printed before the check, so the awaited message itself is shown too.
            print(message);
        } while (message != null && !message[1].equals(method));
    }

    /** Prints the messages that have come, answering the AdSystem's requests as the game does. */
    private static void print_messages()
    {
        String[] message;
        // poll() without a timeout returns null as soon as the queue is empty.
        while ((message = UnityPlayer.s_messages.poll()) != null)
        {
            print(message);
            // Only AdSystem.request_banner is answered; every other message is just printed.
            if (message[0].equals("AdSystem") && message[1].equals("request_banner"))
            {
                // The argument is a JSON object; its GC_PLATFORM_NAME decides the answer, and only
                // InMobi gets a banner, built from the whole unchanged JSON.
                Map<?, ?> request = new Gson().fromJson(message[2], Map.class);
                if ("InMobi".equals(request.get("GC_PLATFORM_NAME")))
                    GCInMobiAndroid.instance().create_platform_banner(message[2]);
            }
        }
    }

    private static void print(String[] message)
    {
        // Shown as "game <- Object.method(argument)".
        System.out.println(message == null ? "(no message)" : "game <- " + message[0] + "." + message[1] + "(" + message[2] + ")");
    }
}
