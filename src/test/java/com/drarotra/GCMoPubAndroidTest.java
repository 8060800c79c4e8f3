/*
 * Drives the MoPub plugin through its interstitial, banner and failure paths and checks the
 * messages it sends to the game, which received() drains in order. Each test first names "Game" as
 * the callback object, so every expected message reads "Game.<event>(MoPub)". The base class
 * clears some statics before each test but not the plugin's s_interstitial, so the failure test
 * nulls that itself to reach the state before init.
 */
package com.drarotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.mopub.mobileads.MoPubView;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

public class GCMoPubAndroidTest extends PluginTestCase
{
    /**
     * These three messages repeat across the tests, so they are kept as constants; the others are
     * written inline.
     */
    private static final String LOADED = "Game.loadedInterstitial(MoPub)";
    private static final String SHOWN = "Game.displayedInterstitial(MoPub)";
    private static final String FAILED = "Game.failedToLoadInterstitial(MoPub)";

    /** Cache, show cached, click, dismiss auto-caches (not shown), show, destroy, resume once. */
    @Test
    public void interstitial_is_cached_shown_and_auto_cached()
    {
        GCMoPubAndroid mopub = GCMoPubAndroid.instance();
        mopub.set_callback_object("Game");
        mopub.set_auto_cache_interstitials(true);
        mopub.init_interstitial("unit");
        mopub.request_interstitial(true);
        mopub.show_cached_interstitial();
        mopub.onInterstitialClicked(null);
        // With auto-cache on, this dismissal starts a new load, which is why a LOADED follows
        // "dismissed" in the expected list and why an interstitial is cached just after.
        mopub.onInterstitialDismissed(null);
        assertTrue(mopub.has_cached_interstitial());
        // request_interstitial(false) loads and shows at once, giving LOADED then SHOWN; the next
        // line caches again and gives the last LOADED, which destroy() then drops.
        mopub.request_interstitial(false);
        mopub.request_interstitial(true);
        mopub.destroy();
        assertFalse(mopub.has_cached_interstitial());
        assertEquals(Arrays.asList(LOADED, SHOWN, "Game.clickedInterstitial(MoPub)",
                "Game.dismissedInterstitial(MoPub)", LOADED, LOADED, SHOWN, LOADED), received());

        // The InMobi singleton needs its own callback object, or its dismissal would not reach
        // "Game".
        GCInMobiAndroid.instance().set_callback_object("Game");
        GCMoPubAndroid.set_interstitial_adapter(GCInMobiAndroid.instance());
        // Two resumes in a row must produce a single InMobi dismissal, so the adapter reports a
        // resume only once.
        mopub.unpaused_interstitial();
        mopub.unpaused_interstitial();
        assertEquals(Arrays.asList("Game.dismissedInterstitial(InMobi)"), received());
    }

    /** Banner at the bottom with refresh in ms, hide/show, next (from the game thread, run on the UI thread), click, disable. */
    @Test
    public void banner_is_shown_hidden_refreshed_and_removed() throws Exception
    {
        GCMoPubAndroid mopub = GCMoPubAndroid.instance();
        mopub.set_callback_object("Game");
        mopub.init_banner("unit");
        // The refresh is given as 30 and stored as 30000 in MoPubView's private timeout field,
        // which the test reads by reflection; position 0 is expected to give bottom, centred
        // gravity on the plugin layout.
        mopub.banner_enable(30, 0);
        RelativeLayout layout = (RelativeLayout) plugin_layout();
        MoPubView banner = (MoPubView) layout.getChildAt(0);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, layout.getGravity());
        Field timeout = MoPubView.class.getDeclaredField("timeout");
        timeout.setAccessible(true);
        assertEquals(30000, timeout.get(banner));
        mopub.banner_hide();
        assertEquals(View.GONE, layout.getVisibility());
        mopub.banner_show();
        assertEquals(View.VISIBLE, layout.getVisibility());
        // banner_next runs on a separate thread, and from_game_thread runs the UI queue while that
        // thread waits, so the loadedBanner message has arrived by the next line.
        from_game_thread(mopub::banner_next);
        assertEquals(Arrays.asList("Game.loadedBanner(MoPub)"), received());
        // Drains any UI work still queued before the click and the removal.
        run_ui_thread();
        mopub.onBannerClicked(banner);
        mopub.banner_disable();
        assertEquals(0, layout.getChildCount());
        assertEquals(Arrays.asList("Game.loadedBanner(MoPub)", "Game.clickedBanner(MoPub)"), received());
    }

    /** Errors: request/show before init, show with nothing cached only logs, empty ad unit ids. */
    @Test
    public void failures_are_reported() throws Exception
    {
        GCMoPubAndroid mopub = GCMoPubAndroid.instance();
        mopub.set_callback_object("Game");
        // With no interstitial object, both the request and the show report
        // failedToLoadInterstitial.
        set_static(GCMoPubAndroid.class, "s_interstitial", null);
        mopub.request_interstitial(true);
        mopub.show_cached_interstitial();
        assertEquals(Arrays.asList(FAILED, FAILED), received());

        mopub.init_interstitial("");
        mopub.show_cached_interstitial();
        assertEquals(Collections.emptyList(), received());
        // With an empty ad unit id, the request fails, and so does the banner enabled below; these
        // are the two messages checked at the end.
        mopub.request_interstitial(false);
        mopub.init_banner("");
        mopub.banner_enable(30, 1);
        assertEquals(Arrays.asList(FAILED, "Game.failedToLoadBanner(MoPub)"), received());
    }
}
