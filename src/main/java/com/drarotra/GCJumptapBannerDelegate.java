package com.drarotra;

import com.jumptap.adtag.JtAdView;
import com.jumptap.adtag.JtAdViewListener;

/**
 * Translates Jumptap view events into the generic banner callbacks; the target is static, so all
 * instances report to the last one set.
 */
public class GCJumptapBannerDelegate implements JtAdViewListener {
    
    /**
     * Stored off reference to caller's delegate
     */
    private static GenericBannerDelegate s_generic_delegate;

    public void set_generic_delegate(GenericBannerDelegate object) {
        GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "Setting a generic banner delegate for Jumptap");
        s_generic_delegate = object;
    }

    /**
     * Called when an ad is downloaded
     * @param ad_view           JtAdView object that generated the callback
     * @param type              type of ad
     * @param ad_info           information about the ad
     */
    public void onNewAd(JtAdView ad_view, int type, String ad_info) {
        // Type and ad info are ignored; the view itself is passed on as the loaded banner.
        if (s_generic_delegate != null) {
            s_generic_delegate.banner_loaded(ad_view);
        }
    }
    
    /**
     * Called when the ad server sent no ads
     * @param ad_view               JtAdView object that generated the callback
     * @param no_ad_contract_id     ID to associate the callback with
     */
    public void onNoAdFound(JtAdView ad_view,  int no_ad_contract_id) {
        // Also called with a null view and id 0 when the view cannot be built, so the arguments
        // must not be read here.
        GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "No Jumptap content available.");
        if (s_generic_delegate != null) {
            s_generic_delegate.banner_failed_to_load();
        }
    }
    
   
    
    /**
     * Unused callbacks
     */
    public void onBeginAdInteraction(JtAdView ad_view, int interstitial_id) {}
    public void onContract(JtAdView ad_view,  int contract_id) {}
    public void onEndAdInteraction(JtAdView ad_view, int dismiss_id) {}
    public void onExpand(JtAdView ad_view, int activity_id) {}
    public void onFocusChange(JtAdView ad_view, int activity_id, boolean has_focus) {}
    public void onHide(JtAdView ad_view, int activity_id) {}
    public void onInterstitialDismissed(JtAdView ad_view, int activity_id) {}
    public void onReturnFromActivity(JtAdView ad_view, int activity_id) {}
    
    /**
     * Used callbacks
     */
    public void onBannerClicked(JtAdView ad_view, int activity_id) {
        if (s_generic_delegate != null) {
            s_generic_delegate.banner_clicked();
        }
    }
    
    public void onAdError(JtAdView ad_view, int error_id, int launch_id) {
        if (s_generic_delegate != null) {
            // Ad errors and empty fills both reach the game as a load failure.
            s_generic_delegate.banner_failed_to_load();
        }
    }
    
    public void onLaunchActivity(JtAdView ad_view, int launch_id) {
        if (s_generic_delegate != null) {
            // Launching an activity from the ad is reported as leaving the application.
            s_generic_delegate.banner_left_application();
        }
    }
}
