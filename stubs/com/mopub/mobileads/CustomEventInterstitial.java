// Stand-in for the MoPub SDK's CustomEventInterstitial (stubs/): the base of an interstitial from another
// network, with the listener MoPub gives it.
package com.mopub.mobileads;

import android.content.Context;

import java.util.Map;

public abstract class CustomEventInterstitial {
    public interface CustomEventInterstitialListener {
        void onInterstitialLoaded();

        void onInterstitialFailed(MoPubErrorCode errorCode);

        void onInterstitialShown();

        void onInterstitialClicked();

        void onLeaveApplication();

        void onInterstitialDismissed();
    }

    public abstract void loadInterstitial(Context context, CustomEventInterstitialListener interstitialListener,
            Map<String, Object> localExtras, Map<String, String> serverExtras);

    public abstract void showInterstitial();

    public abstract void onInvalidate();
}
