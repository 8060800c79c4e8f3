/*
 * Exercises the PlayHaven plugin's per-placement cache, its auto-cache list, back-key auto-dismiss
 * and error reports, asserting on the ordered "Game.<event>(PlayHaven)" messages. The success
 * tests call init(secret, token) before any request; the failure test instead nulls
 * PHConfig.secret and token first. Dismissals are driven by calling
 * GCPlayHavenDelegate.didDismissContent directly with a dismiss type, so the close and no-content
 * paths run without the PlayHaven SDK showing anything.
 */
package com.drarotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.InputEvent;
import android.view.KeyEvent;

import com.playhaven.src.common.PHConfig;
import com.playhaven.src.publishersdk.content.PHPublisherContentRequest.PHDismissType;

import org.junit.Test;

import java.util.Arrays;

public class GCPlayHavenAndroidTest extends PluginTestCase
{
    private static final String LOADED = "Game.loadedInterstitial(PlayHaven)";
    private static final String SHOWN = "Game.displayedInterstitial(PlayHaven)";
    private static final String CLOSED = "Game.dismissedInterstitial(PlayHaven)";
    private static final String FAILED = "Game.failedToLoadInterstitial(PlayHaven)";

    /** Per placement cache, show cached, show at once; a closed placement is dropped. */
    @Test
    public void placements_are_cached_and_shown()
    {
        GCPlayHavenAndroid playhaven = GCPlayHavenAndroid.instance();
        playhaven.set_callback_object("Game");
        playhaven.init("secret", "token");
        playhaven.request_interstitial("menu", true);
        assertTrue(playhaven.has_cached_interstitial("menu"));
        assertFalse(playhaven.has_cached_interstitial("level"));
        playhaven.show_cached_interstitial("menu");
        // A request with false shows at once, adding a second SHOWN with no LOADED, and leaves
        // "level" uncached, so the later show of "level" reports FAILED.
        playhaven.request_interstitial("level", false);
        // The close button dismissal gives CLOSED; the expected list is LOADED, SHOWN (menu),
        // SHOWN (level), CLOSED, FAILED.
        new GCPlayHavenDelegate().didDismissContent(null, PHDismissType.CloseButtonTriggered);
        playhaven.show_cached_interstitial("level");
        assertEquals(Arrays.asList(LOADED, SHOWN, SHOWN, CLOSED, FAILED), received());
    }

    /** A cached auto-cache placement, once shown and closed, is preloaded again. */
    @Test
    public void auto_cache_placement_is_preloaded_after_close()
    {
        GCPlayHavenAndroid playhaven = GCPlayHavenAndroid.instance();
        playhaven.set_callback_object("Game");
        playhaven.init("secret", "token");
        playhaven.add_auto_cache_placement("bonus");
        playhaven.request_interstitial("bonus", true);
        playhaven.show_cached_interstitial("bonus");
        // Showing empties the placement's cache, and only the close below refills it, adding the
        // second LOADED.
        assertFalse(playhaven.has_cached_interstitial("bonus"));
        new GCPlayHavenDelegate().didDismissContent(null, PHDismissType.CloseButtonTriggered);
        assertTrue(playhaven.has_cached_interstitial("bonus"));
        assertEquals(Arrays.asList(LOADED, SHOWN, CLOSED, LOADED), received());
    }

    /** With auto-dismiss set, a shown interstitial gets a back key press about 5 s later. */
    @Test
    public void shown_interstitial_is_dismissed_with_back_key() throws Exception
    {
        GCPlayHavenAndroid playhaven = GCPlayHavenAndroid.instance();
        playhaven.set_callback_object("Game");
        playhaven.init("secret", "token");
        // s_events is static and shared, so it is cleared so that a back press left by another
        // test cannot satisfy this one.
        InjectedInput.s_events.clear();
        // The flag lives on the shared utilities singleton; the finally block resets it so later
        // tests do not get back presses.
        GCPluginUtilities.instance().m_auto_dismiss_interstitials = true;
        try
        {
            playhaven.request_interstitial("pause", false);
            assertEquals(Arrays.asList(SHOWN), received());
            // Polls every 50 ms for up to 8 s, leaving a margin over the roughly 5 s delay before
            // the back key is injected.
            long deadline = System.currentTimeMillis() + 8000;
            while (!back_pressed() && System.currentTimeMillis() < deadline)
                Thread.sleep(50);
            assertTrue("no back key press", back_pressed());
        }
        finally
        {
            GCPluginUtilities.instance().m_auto_dismiss_interstitials = false;
        }
    }

    /**
     * Scans the events that the InjectedInput shadow kept for any KEYCODE_BACK key event; the key
     * action, down or up, is not checked.
     */
    private static boolean back_pressed()
    {
        for (InputEvent event : InjectedInput.s_events)
            if (event instanceof KeyEvent && ((KeyEvent) event).getKeyCode() == KeyEvent.KEYCODE_BACK)
                return true;
        return false;
    }

    /** Errors: request before init, nothing cached, empty placement, no content to display. */
    @Test
    public void failures_are_reported()
    {
        GCPlayHavenAndroid playhaven = GCPlayHavenAndroid.instance();
        playhaven.set_callback_object("Game");
        // Nulling the config stands for the state before init: the request and the show of
        // "locked" each report FAILED.
        PHConfig.secret = null;
        PHConfig.token = null;
        playhaven.request_interstitial("locked", true);
        playhaven.show_cached_interstitial("locked");
        playhaven.init("secret", "token");
        playhaven.show_cached_interstitial("never");
        playhaven.request_interstitial("", true);
        // The five FAILED messages come from: the request and the show before init, the show of a
        // never-cached placement, the empty placement, and this no-content dismissal.
        new GCPlayHavenDelegate().didDismissContent(null, PHDismissType.NoContentTriggered);
        assertEquals(Arrays.asList(FAILED, FAILED, FAILED, FAILED, FAILED), received());
    }
}
