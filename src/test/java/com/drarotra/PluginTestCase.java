package com.drarotra;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.drarotra.gcapi.GCApiManager;
import com.prime31.UnityPlayerProxyActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Every test runs in the one Robolectric sandbox (libgcapi binds to one class loader), with a new
 * player activity as Unity's current activity and the plugin's cached statics cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestCase
{
    protected Activity activity;

    @Before
    public void start_player() throws Exception
    {
        set_static(NativeUtilities.class, "s_activity", null);
        set_static(GCPluginUtilities.class, "s_activity_layout", null);
        set_static(GCApiManager.class, "s_instance", null);
        UnityPlayer.s_messages.clear();
        activity = Robolectric.buildActivity(UnityPlayerProxyActivity.class).setup().get();
    }

    /** The plugin's banner layout, put over the activity's content (null while there is none). */
    protected ViewGroup plugin_layout()
    {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Makes the calls on a game thread; the UI thread runs what they post only while they wait for it. */
    public static void from_game_thread(Runnable calls) throws InterruptedException
    {
        Thread game = new Thread(calls);
        game.start();
        while (game.isAlive())
        {
            if (game.getState() == Thread.State.WAITING)
                run_ui_thread();
            game.join(10);
        }
    }

    /** Runs what is queued on the UI thread. */
    public static void run_ui_thread()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void set_static(Class<?> owner, String name, Object value) throws Exception
    {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The messages the game has received so far, as "object.method(message)". */
    public static List<String> received()
    {
        List<String> messages = new ArrayList<String>();
        String[] message;
        while ((message = UnityPlayer.s_messages.poll()) != null)
            messages.add(message[0] + "." + message[1] + "(" + message[2] + ")");
        return messages;
    }

    /** Waits for the game's next message with this method and returns its argument. */
    public static String await_message(String method) throws InterruptedException
    {
        while (true)
        {
            String[] message = UnityPlayer.s_messages.poll(20, TimeUnit.SECONDS);
            assertNotNull("no " + method + " message", message);
            if (message[1].equals(method))
                return message[2];
        }
    }
}
