/*
 * Covers GCInMobiAndroid's interstitial and banner as the game calls them. The interstitial part
 * uses a GCInMobiDelegate whose generic delegate is the plugin itself, so InMobi callbacks come
 * back through the plugin as messages to "Game". Banner steps check the plugin layout's child and
 * visibility, including a next queued from the game thread and run on the UI thread. Separate
 * cases check that test mode reaches the first banner request, and which failures produce which
 * messages.
 */
package com.drarotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.inmobi.androidsdk.IMAdRequest;
import com.inmobi.androidsdk.IMAdView;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GCInMobiAndroidTest extends PluginTestCase
{
    private static final String LOADED = "Game.loadedInterstitial(InMobi)";
    private static final String SHOWN = "Game.displayedInterstitial(InMobi)";
    private static final String FAILED = "Game.failedToLoadInterstitial(InMobi)";

    /** init with request params and test mode, cache, show cached, dismiss, show once loaded. */
    @Test
    public void interstitial_is_cached_shown_and_reported()
    {
        GCInMobiAndroid inmobi = GCInMobiAndroid.instance();
        inmobi.set_callback_object("Game");
        Map<String, String> params = new HashMap<String, String>();
        params.put("age", "30");
        // The delegate forwards to inmobi, and inmobi is what sends the messages, so both ends
        // must be wired before init.
        GCInMobiDelegate delegate = new GCInMobiDelegate();
        delegate.set_generic_delegate(inmobi);
        inmobi.init_interstitial("app", delegate, params);
        inmobi.enable_test_mode();
        // Caching reports LOADED; a second cached request reports it again, as the expected list
        // shows.
        inmobi.request_interstitial(true);
        assertTrue(inmobi.has_cached_interstitial());
        inmobi.request_interstitial(true);
        inmobi.show_cached_interstitial();
        assertFalse(inmobi.has_cached_interstitial());
        // Only the delegate's dismiss callback produces dismissedInterstitial.
        delegate.onDismissAdScreen(null);
        // A request with false reports LOADED and then SHOWN.
        inmobi.request_interstitial(false);
        assertEquals(Arrays.asList(LOADED, LOADED, SHOWN, "Game.dismissedInterstitial(InMobi)", LOADED, SHOWN),
                received());
    }

    /** Banner enabled at the top over the content, hide/show, next (from the game thread, run on the UI thread), click, close, disable. */
    @Test
    public void banner_is_shown_hidden_refreshed_and_removed() throws Exception
    {
        GCInMobiAndroid inmobi = GCInMobiAndroid.instance();
        inmobi.set_callback_object("Game");
        inmobi.init_banner("banner");
        // The third argument carries request parameters, as init_interstitial's map does.
        inmobi.banner_enable(30, 1, Collections.singletonMap("age", "30"));
        ViewGroup layout = plugin_layout();
        assertTrue(layout.getChildAt(0) instanceof IMAdView);
        inmobi.banner_hide();
        assertEquals(View.GONE, layout.getVisibility());
        inmobi.banner_show();
        assertEquals(View.VISIBLE, layout.getVisibility());
        from_game_thread(inmobi::banner_next);
        // received() drains the messages, so this holds only the enable's report; the queued next
        // has not run yet.
        assertEquals(Arrays.asList("Game.displayedBanner(InMobi)"), received());
        // Running the queued next reports displayedBanner again, which is the first entry in the
        // final list.
        run_ui_thread();
        // onShowAdScreen reports clickedBanner and onDismissAdScreen reports closedBanner.
        new GCInMobiBannerDelegate().onShowAdScreen(null);
        new GCInMobiBannerDelegate().onDismissAdScreen(null);
        inmobi.banner_disable();
        assertEquals(0, layout.getChildCount());
        assertEquals(Arrays.asList("Game.displayedBanner(InMobi)", "Game.clickedBanner(InMobi)",
                "Game.closedBanner(InMobi)"), received());
    }

    /** After enable_test_mode, the banner's first request already asks for test ads. */
    @Test
    public void test_mode_applies_to_the_first_banner_request()
    {
        GCInMobiAndroid inmobi = GCInMobiAndroid.instance();
        List<Boolean> test_mode = new ArrayList<Boolean>();
        // The overridden callback records, per completed request, whether the request's private
        // testMode field is true; a missing request counts as false.
        inmobi.init_banner("banner", new GCInMobiBannerDelegate()
        {
            @Override
            public void onAdRequestCompleted(IMAdView banner)
            {
                IMAdRequest request = banner.getIMAdRequest();
                test_mode.add(request != null && ReflectionHelpers.<Boolean>getField(request, "testMode"));
            }
        });
        // Test mode is switched on after init_banner but before enable, and still has to reach
        // that first request.
        inmobi.enable_test_mode();
        inmobi.banner_enable(30, 1);
        inmobi.init_banner("banner", null); // the next init_banner(id) makes the default delegate again
        // Exactly one request completed, and it was already in test mode.
        assertEquals(Arrays.asList(true), test_mode);
    }

    /** Errors: request/show before init, show with nothing cached only logs, empty app ids. */
    @Test
    public void failures_are_reported() throws Exception
    {
        GCInMobiAndroid inmobi = GCInMobiAndroid.instance();
        inmobi.set_callback_object("Game");
        // With no interstitial set, request and show each report FAILED.
        set_static(GCInMobiAndroid.class, "s_interstitial", null);
        inmobi.request_interstitial(true);
        inmobi.show_cached_interstitial();
        assertEquals(Arrays.asList(FAILED, FAILED), received());

        inmobi.init_interstitial("");
        // With an empty id, showing with nothing cached sends nothing, while the immediate request
        // below reports FAILED.
        inmobi.show_cached_interstitial();
        assertEquals(Collections.emptyList(), received());
        inmobi.request_interstitial(false);
        inmobi.init_banner("");
        // An empty banner id gives failedToLoadBanner.
        inmobi.banner_enable(30, 0);
        assertEquals(Arrays.asList(FAILED, "Game.failedToLoadBanner(InMobi)"), received());
    }
}
