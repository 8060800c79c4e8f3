package com.drarotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.jumptap.adtag.JtAdView;

import org.junit.Test;

import java.util.Arrays;

public class GCJumptapAndroidTest extends PluginTestCase
{
    private static final String LOADED = "Game.loadedBanner(Jumptap)";
    private static final String FAILED = "Game.failedToLoadBanner(Jumptap)";

    /** An added view asks for an ad when attached; hide/show, next, click, leave, disable (from the game thread, next behind it does nothing). */
    @Test
    public void added_banner_is_shown_hidden_refreshed_and_removed() throws Exception
    {
        GCJumptapAndroid jumptap = GCJumptapAndroid.instance();
        jumptap.set_callback_object("Game");
        jumptap.init_banner("publisher", "site");
        jumptap.banner_enable("spot", 30, 1, true);
        ViewGroup layout = plugin_layout();
        assertTrue(layout.getChildAt(0) instanceof JtAdView);
        jumptap.banner_hide();
        assertEquals(View.GONE, layout.getVisibility());
        jumptap.banner_show();
        assertEquals(View.VISIBLE, layout.getVisibility());
        jumptap.banner_next();
        new GCJumptapBannerDelegate().onBannerClicked(null, 0);
        new GCJumptapBannerDelegate().onLaunchActivity(null, 0);
        from_game_thread(() -> { jumptap.banner_disable(); jumptap.banner_next(); });
        run_ui_thread();
        assertEquals(0, layout.getChildCount());
        assertEquals(Arrays.asList(LOADED, LOADED, "Game.clickedBanner(Jumptap)",
                "Game.bannerLeavingApplication(Jumptap)"), received());
    }

    /** With add_view false the view stays out of the content and refreshAd asks for the ad. */
    @Test
    public void banner_not_added_still_loads()
    {
        GCJumptapAndroid jumptap = GCJumptapAndroid.instance();
        jumptap.set_callback_object("Game");
        jumptap.init_banner("publisher", "site");
        jumptap.banner_enable("spot", 30, 0, false);
        assertNull(plugin_layout());
        assertEquals(Arrays.asList(LOADED), received());
    }

    /** Errors: empty publisher id (JtException, no view) and empty spot id fail to load. */
    @Test
    public void failures_are_reported()
    {
        GCJumptapAndroid jumptap = GCJumptapAndroid.instance();
        jumptap.set_callback_object("Game");
        jumptap.init_banner("", "site");
        jumptap.banner_enable("spot", 30, 0, true);
        assertNull(plugin_layout());
        jumptap.init_banner("publisher", "site");
        jumptap.banner_enable("", 30, 0, true);
        assertEquals(Arrays.asList(FAILED, FAILED), received());
    }
}
