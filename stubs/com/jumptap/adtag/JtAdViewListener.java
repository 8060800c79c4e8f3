// Stand-in for the Jumptap SDK's JtAdViewListener (stubs/): the callbacks a JtAdView reports to.
package com.jumptap.adtag;

/**
 * Bodiless callback contract: each of its thirteen methods receives the JtAdView that reports the
 * event.
 */
public interface JtAdViewListener {
    void onNewAd(JtAdView view, int type, String adInfo);

    void onNoAdFound(JtAdView view, int noAdContractId);

    void onBeginAdInteraction(JtAdView view, int interstitialId);

    void onContract(JtAdView view, int contractId);

    void onEndAdInteraction(JtAdView view, int dismissId);

    void onExpand(JtAdView view, int activityId);

    void onFocusChange(JtAdView view, int activityId, boolean hasFocus);

    void onHide(JtAdView view, int activityId);

    void onInterstitialDismissed(JtAdView view, int activityId);

    void onReturnFromActivity(JtAdView view, int activityId);

    void onBannerClicked(JtAdView view, int activityId);

    void onAdError(JtAdView view, int errorId, int launchId);

    void onLaunchActivity(JtAdView view, int launchId);
}
