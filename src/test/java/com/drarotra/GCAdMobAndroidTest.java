/*
 * Drives GCAdMobAndroid's banner through enable at the top and at the bottom, hide, show, next and
 * disable. Each step is checked against the plugin layout's children, position and visibility, and
 * against the messages sent to "Game". It also covers calls queued from the game thread, and a
 * failed load, click and leave reported through GCAdMobBannerDelegate.
 */
package com.drarotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.google.ads.AdView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;

public class GCAdMobAndroidTest extends PluginTestCase
{
    /**
     * Idling the main looper runs the posted layout work; exactly one child means a re-enable
     * replaced the earlier banner instead of adding a second one.
     */
    private View laid_out_banner()
    {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, plugin_layout().getChildCount());
        return plugin_layout().getChildAt(0);
    }

    /** A banner centred at the top, then at the bottom, hidden, shown, next, disabled. */
    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void banner_top_bottom_hide_show_next_disable()
    {
        GCAdMobAndroid admob = GCAdMobAndroid.instance();
        admob.set_callback_object("Game");
        admob.init_banner("admob-unit");

        // A last argument of 1 puts the banner at the top, as the asserts below show, and 0 puts
        // it at the bottom.
        admob.banner_enable(30, 1);
        View top = laid_out_banner();
        assertEquals(AdView.class, top.getClass());
        assertEquals(0, top.getTop());
        // Centred means the left edge sits at half the spare width: (layout width - banner width)
        // / 2.
        assertEquals((plugin_layout().getWidth() - top.getWidth()) / 2, top.getLeft());

        admob.banner_enable(30, 0);
        View bottom = laid_out_banner();
        assertEquals(plugin_layout().getHeight(), bottom.getBottom());
        // The plugin layout is attached straight to the activity's content view.
        assertSame(activity.findViewById(android.R.id.content), plugin_layout().getParent());

        admob.banner_hide();
        assertEquals(View.GONE, plugin_layout().getVisibility());
        admob.banner_show();
        assertEquals(View.VISIBLE, plugin_layout().getVisibility());
        admob.banner_next();
        admob.banner_disable();
        assertEquals(0, plugin_layout().getChildCount());
        // Three loads: the two enables and the next. Hide, show and disable send nothing.
        assertEquals(Arrays.asList("Game.loadedBanner(AdMob)", "Game.loadedBanner(AdMob)", "Game.loadedBanner(AdMob)"), received());
    }

    /** A next queued behind a disable from the game thread does nothing; enabled again, the banner reports again. */
    @Test
    public void banner_disabled_from_game_thread_then_enabled_again() throws Exception
    {
        GCAdMobAndroid admob = GCAdMobAndroid.instance();
        admob.set_callback_object("Game");
        admob.init_banner("admob-unit");
        admob.banner_enable(30, 1);
        // Both calls are queued and only run on the UI thread below; a next behind a disable must
        // not reload.
        from_game_thread(() -> { admob.banner_disable(); admob.banner_next(); });
        run_ui_thread();
        admob.banner_enable(30, 1);
        // Two loads: the first enable and the re-enable after the disable.
        assertEquals(Arrays.asList("Game.loadedBanner(AdMob)", "Game.loadedBanner(AdMob)"), received());
    }

    /** A failed load, the user's click and leaving the app reach the game. */
    @Test
    public void banner_failure_click_and_leaving()
    {
        GCAdMobAndroid admob = GCAdMobAndroid.instance();
        admob.set_callback_object("Game");
        // An empty unit id makes the load fail, which produces failedToLoadBanner.
        admob.init_banner("");
        admob.banner_enable(30, 1);

        GCAdMobBannerDelegate listener = new GCAdMobBannerDelegate();
        listener.onPresentScreen(null);
        listener.onLeaveApplication(null);
        assertEquals(Arrays.asList("Game.failedToLoadBanner(AdMob)", "Game.clickedBanner(AdMob)", "Game.bannerLeavingApplication(AdMob)"), received());
    }
}
