// Stand-in for the Millennial Media SDK's RequestListener (stubs/): the callbacks that MMAdView
// and MMInterstitial report to.
package com.millennialmedia.android;

public interface RequestListener {
    void MMAdRequestIsCaching(MMAd ad);

    void MMAdOverlayLaunched(MMAd ad);

    void requestCompleted(MMAd ad);

    void requestFailed(MMAd ad, MMException exception);

    void MMAdOverlayClosed(MMAd ad);

    void onSingleTap(MMAd ad);
}
