/*
 * Exercises GCChartboostAndroid's interstitial as the game would: caching, showing cached or
 * immediately, and click and dismiss through the shared Chartboost delegate. It also covers
 * lifecycle calls and clearing the delegate. The second case resets the singleton to check
 * behaviour before init, after destroy, and with an empty app id.
 */
package com.drarotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.chartboost.sdk.Chartboost;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class GCChartboostAndroidTest extends PluginTestCase
{
    private static final String LOADED = "Game.loadedInterstitial(Chartboost)";
    private static final String SHOWN = "Game.displayedInterstitial(Chartboost)";
    private static final String FAILED = "Game.failedToLoadInterstitial(Chartboost)";

    /** init, cache, has/show cached, click, dismiss, show at once, lifecycle calls. */
    @Test
    public void interstitial_is_cached_shown_and_reported() throws Exception
    {
        GCChartboostAndroid chartboost = GCChartboostAndroid.instance();
        chartboost.set_callback_object("Game");
        chartboost.init("app", "signature");
        chartboost.request_interstitial(true);
        assertTrue(chartboost.has_cached_interstitial());
        // A second cached request while one is cached still reports LOADED, which is why two
        // LOADED messages are expected.
        chartboost.request_interstitial(true);
        chartboost.show_cached_interstitial();
        // Showing the cached interstitial uses it up, so a show is only possible again after
        // another request.
        assertFalse(chartboost.has_cached_interstitial());
        Chartboost.sharedChartboost().getDelegate().didClickInterstitial("x");
        Chartboost.sharedChartboost().getDelegate().didDismissInterstitial("x");
        // A request with false shows at once, reporting SHOWN without a LOADED before it.
        chartboost.request_interstitial(false);
        chartboost.back_button_pressed();
        chartboost.stop();
        chartboost.start_chartboost();
        // back_button_pressed, stop and start_chartboost add no messages.
        assertEquals(Arrays.asList(LOADED, LOADED, SHOWN, "Game.clickedInterstitial(Chartboost)",
                "Game.dismissedInterstitial(Chartboost)", SHOWN), received());
        // Without the delegate, a request reports nothing at all.
        chartboost.clear_chartboost_delegate();
        chartboost.request_interstitial(true);
        assertEquals(Collections.emptyList(), received());
    }

    /** Errors: before init only logs, nothing cached, destroy refuses until init, empty app id. */
    @Test
    public void refused_requests_and_failures() throws Exception
    {
        // Clears the singleton so the next instance() starts uninitialised.
        set_static(GCChartboostAndroid.class, "s_instance", null);
        GCChartboostAndroid chartboost = GCChartboostAndroid.instance();
        chartboost.set_callback_object("Game");
        chartboost.request_interstitial(true);
        chartboost.request_interstitial(false);
        // Before init, requests only log; nothing reaches the game.
        assertEquals(Collections.emptyList(), received());
        // Showing with nothing cached reports FAILED, even before init.
        chartboost.show_cached_interstitial();
        assertEquals(Arrays.asList(FAILED), received());

        chartboost.init("app", "signature");
        chartboost.show_cached_interstitial();
        chartboost.request_interstitial(true);
        // destroy drops the cached interstitial; requests after it send nothing and a show reports
        // FAILED until init is called again.
        chartboost.destroy();
        assertFalse(chartboost.has_cached_interstitial());
        chartboost.request_interstitial(false);
        chartboost.show_cached_interstitial();
        assertEquals(Arrays.asList(FAILED, LOADED, FAILED), received());
        chartboost.init("app", "signature");
        chartboost.request_interstitial(true);
        assertEquals(Arrays.asList(LOADED), received());

        // With an empty app id, both cached and immediate requests report FAILED.
        chartboost.init("", "signature");
        chartboost.request_interstitial(true);
        chartboost.request_interstitial(false);
        assertEquals(Arrays.asList(FAILED, FAILED), received());
    }
}
