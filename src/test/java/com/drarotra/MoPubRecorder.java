/*
 * Records each MoPub custom-event listener call as a string, in order of arrival, so tests can
 * compare calls with List.of(...). Banner and interstitial loads both record "loaded", and
 * failures carry the error code, e.g. "failed NETWORK_NO_FILL".
 */
package com.drarotra;

import android.view.View;

import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.ArrayList;
import java.util.List;

/** Plays MoPub's listener for a custom banner or interstitial, recording each call as a string. */
public class MoPubRecorder implements CustomEventBanner.CustomEventBannerListener,
        CustomEventInterstitial.CustomEventInterstitialListener
{
    public final List<String> calls = new ArrayList<String>();
    /**
     * Holds the view from the latest onBannerLoaded, null until then; tests check its type and
     * whether it has a parent.
     */
    public View view;

    public void onBannerLoaded(View banner_view)
    {
        view = banner_view;
        calls.add("loaded");
    }

    public void onBannerFailed(MoPubErrorCode code)
    {
        calls.add("failed " + code);
    }

    public void onBannerClicked()
    {
        calls.add("clicked");
    }

    public void onLeaveApplication()
    {
        calls.add("left");
    }

    public void onInterstitialLoaded()
    {
        calls.add("loaded");
    }

    public void onInterstitialFailed(MoPubErrorCode code)
    {
        calls.add("failed " + code);
    }

    public void onInterstitialShown()
    {
        calls.add("shown");
    }

    public void onInterstitialClicked()
    {
        calls.add("clicked");
    }

    public void onInterstitialDismissed()
    {
        calls.add("dismissed");
    }
}
