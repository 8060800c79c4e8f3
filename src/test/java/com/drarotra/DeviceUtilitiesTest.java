/*
 * Checks DeviceUtilities against the running activity: its storage paths, display width and
 * dp-to-pixel scaling. It also checks the "" fallback when there is no activity, and that the back
 * button, simulated from a non-UI thread, arrives as injected key events.
 */
package com.drarotra;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class DeviceUtilitiesTest extends PluginTestCase
{
    /** The activity's storage paths and display, and dp to pixels at its density. */
    @Test
    @Config(qualifiers = "hdpi")
    public void storage_paths_and_display()
    {
        assertEquals(activity.getFilesDir().getAbsolutePath(), DeviceUtilities.get_internal_storage_path());
        assertEquals(activity.getExternalFilesDir(null).getAbsolutePath(), DeviceUtilities.get_external_storage_path());
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, DeviceUtilities.get_display_resolution().widthPixels);
        // hdpi scales by 1.5, so 50 becomes 75.
        assertEquals(75, DeviceUtilities.convert_pixel_to_dip(50));
    }

    /** Without an activity both paths are "". */
    @Test
    public void storage_paths_without_an_activity() throws Exception
    {
        // Both places an activity can come from are cleared, so DeviceUtilities finds none.
        UnityPlayer.currentActivity = null;
        set_static(NativeUtilities.class, "s_activity", null);

        assertEquals("", DeviceUtilities.get_internal_storage_path());
        assertEquals("", DeviceUtilities.get_external_storage_path());
    }

    /** From the game's thread, the back button reaches the device as a key press down and up. */
    @Test
    public void simulate_back_button() throws Exception
    {
        InjectedInput.s_events.clear();
        // Run on its own thread to stand in for the game's thread; join waits at most 10 seconds.
        Thread game = new Thread(DeviceUtilities::simulate_back_button);
        game.start();
        game.join(10000);

        // Exactly two events are expected, a down and then an up, with no repeats.
        assertEquals(2, InjectedInput.s_events.size());
        KeyEvent down = (KeyEvent) InjectedInput.s_events.get(0), up = (KeyEvent) InjectedInput.s_events.get(1);
        assertEquals(KeyEvent.KEYCODE_BACK, down.getKeyCode());
        assertEquals(KeyEvent.ACTION_DOWN, down.getAction());
        assertEquals(KeyEvent.KEYCODE_BACK, up.getKeyCode());
        assertEquals(KeyEvent.ACTION_UP, up.getAction());
    }
}
