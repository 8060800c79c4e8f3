/*
 * Covers GCMillennialAndroid's interstitial and banner calls as a game makes them, checked through
 * the messages sent to "Game". The banner cases pin the banner size to screen width: 728x90 dp on
 * a 1024 dp screen and 320x50 dp on a 360 dp one. At xhdpi these become 1456x180 and 640x100
 * pixels. Failure cases distinguish a missing init, nothing cached, and empty ids by the reason
 * text in the message.
 */
package com.drarotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.millennialmedia.android.MMAdView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;

public class GCMillennialAndroidTest extends PluginTestCase
{
    private static final String LOADED = "Game.loadedInterstitial(Millennial)";
    private static final String SHOWN = "Game.displayedInterstitial(Millennial)";
    private static final String FAILED = "Game.failedToLoadInterstitial(Millennial)";
    /**
     * Unlike the plain FAILED, this one carries the reason after the platform name.
     */
    private static final String NOT_INITED = "Game.failedToLoadInterstitial(Millennial: Plugin has not been inited.)";

    /** init, cache (seen from the game thread), show cached, click, dismiss, then a request that shows once loaded. */
    @Test
    public void interstitial_is_cached_shown_and_reported() throws Exception
    {
        GCMillennialAndroid millennial = GCMillennialAndroid.instance();
        millennial.set_callback_object("Game");
        millennial.init_interstitial("apid");
        millennial.request_interstitial(true);
        boolean[] cached = new boolean[1];
        // has_cached_interstitial is read from the game's thread; the one-element array lets the
        // lambda hand its result back.
        from_game_thread(() -> cached[0] = millennial.has_cached_interstitial());
        assertTrue(cached[0]);
        // A second cached request reports LOADED again before the show consumes the cache.
        millennial.request_interstitial(true);
        millennial.show_cached_interstitial();
        assertFalse(millennial.has_cached_interstitial());
        // onSingleTap reports clickedInterstitial and MMAdOverlayClosed reports
        // dismissedInterstitial.
        new GCMillennialDelegate().onSingleTap(null);
        new GCMillennialDelegate().MMAdOverlayClosed(null);
        // A request with false reports LOADED and then SHOWN.
        millennial.request_interstitial(false);
        assertEquals(Arrays.asList(LOADED, LOADED, SHOWN, "Game.clickedInterstitial(Millennial)",
                "Game.dismissedInterstitial(Millennial)", LOADED, SHOWN), received());
    }

    /** On a 1024 dp wide screen the banner is 728x90 dp, shown, hidden, refreshed, removed (from the game thread, next behind it does nothing). */
    @Test
    @Config(qualifiers = "w1024dp-h768dp-xhdpi")
    public void large_screen_banner_is_728x90_and_toggled() throws Exception
    {
        GCMillennialAndroid millennial = GCMillennialAndroid.instance();
        millennial.set_callback_object("Game");
        millennial.init_banner("apid");
        millennial.banner_enable(30, 0);
        ViewGroup layout = plugin_layout();
        MMAdView banner = (MMAdView) layout.getChildAt(0);
        // xhdpi doubles dp, so 728x90 dp is 1456x180 pixels.
        assertEquals(1456, banner.getLayoutParams().width);
        assertEquals(180, banner.getLayoutParams().height);
        millennial.banner_hide();
        assertEquals(View.GONE, layout.getVisibility());
        millennial.banner_show();
        assertEquals(View.VISIBLE, layout.getVisibility());
        // The next reports displayedBanner a second time, as the enable did.
        millennial.banner_next();
        new GCMillennialBannerDelegate().onSingleTap(null);
        new GCMillennialBannerDelegate().MMAdOverlayClosed(null);
        // Both calls run only in run_ui_thread; the next behind the disable must report nothing.
        from_game_thread(() -> { millennial.banner_disable(); millennial.banner_next(); });
        run_ui_thread();
        assertEquals(0, layout.getChildCount());
        assertEquals(Arrays.asList("Game.displayedBanner(Millennial)", "Game.displayedBanner(Millennial)",
                "Game.clickedBanner(Millennial)", "Game.closedBanner(Millennial)"), received());
    }

    /** On a 360 dp wide screen the banner is 320x50 dp. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void small_screen_banner_is_320x50()
    {
        GCMillennialAndroid millennial = GCMillennialAndroid.instance();
        millennial.set_callback_object("Game");
        millennial.init_banner("apid");
        millennial.banner_enable(30, 1);
        assertEquals(Arrays.asList("Game.displayedBanner(Millennial)"), received());
        View banner = plugin_layout().getChildAt(0);
        // At xhdpi, 320x50 dp is 640x100 pixels.
        assertEquals(640, banner.getLayoutParams().width);
        assertEquals(100, banner.getLayoutParams().height);
    }

    /** Errors: before init, show or show cached with nothing loaded, empty ad ids. */
    @Test
    public void failures_are_reported() throws Exception
    {
        GCMillennialAndroid millennial = GCMillennialAndroid.instance();
        millennial.set_callback_object("Game");
        // With no interstitial set, request, show and show cached each report the not-inited
        // failure, and nothing counts as cached.
        set_static(GCMillennialAndroid.class, "s_interstitial", null);
        millennial.request_interstitial(true);
        millennial.show_interstitial();
        millennial.show_cached_interstitial();
        assertFalse(millennial.has_cached_interstitial());
        assertEquals(Arrays.asList(NOT_INITED, NOT_INITED, NOT_INITED), received());

        millennial.init_interstitial("apid");
        // Once inited, showing with nothing loaded reports a plain FAILED, while show_cached gives
        // its own reason.
        millennial.show_interstitial();
        millennial.show_cached_interstitial();
        assertEquals(Arrays.asList(FAILED, "Game.failedToLoadInterstitial(Millennial: No interstitial has been cached.)"),
                received());
        // Empty interstitial and banner ids each report a failed load.
        millennial.init_interstitial("");
        millennial.request_interstitial(true);
        millennial.init_banner("");
        millennial.banner_enable(30, 0);
        assertEquals(Arrays.asList(FAILED, "Game.failedToLoadBanner(Millennial)"), received());
    }
}
