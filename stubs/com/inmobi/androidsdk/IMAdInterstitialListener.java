// Stand-in for the InMobi SDK's IMAdInterstitialListener (stubs/): the callbacks an IMAdInterstitial reports to.
package com.inmobi.androidsdk;

public interface IMAdInterstitialListener {
    void onAdRequestLoaded(IMAdInterstitial interstitial);

    void onAdRequestFailed(IMAdInterstitial interstitial, IMAdRequest.ErrorCode errorCode);

    void onDismissAdScreen(IMAdInterstitial interstitial);

    void onLeaveApplication(IMAdInterstitial interstitial);

    void onShowAdScreen(IMAdInterstitial interstitial);
}
