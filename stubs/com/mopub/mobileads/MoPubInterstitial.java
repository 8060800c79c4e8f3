// Stand-in for the MoPub SDK's MoPubInterstitial (stubs/): loads and shows for its ad unit id,
// reporting to its listener.
package com.mopub.mobileads;

import android.app.Activity;

public class MoPubInterstitial {
    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final String adUnitId;
    private InterstitialAdListener listener;
    private boolean ready;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public InterstitialAdListener getInterstitialAdListener() {
        return listener;
    }

    /** Fails with NETWORK_NO_FILL when the ad unit id is null or empty; otherwise becomes ready. */
    public void load() {
        ready = adUnitId != null && !adUnitId.isEmpty();
        if (listener == null) return;
        if (ready) listener.onInterstitialLoaded(this);
        else listener.onInterstitialFailed(this, MoPubErrorCode.NETWORK_NO_FILL);
    }

    public boolean isReady() {
        return ready;
    }

    /** Shows the ad, which is then no longer ready. */
    public void show() {
        ready = false;
        if (listener != null) listener.onInterstitialShown(this);
    }

    public void destroy() {
        listener = null;
        ready = false;
    }
}
