package com.drarotra;

import com.inmobi.androidsdk.IMAdInterstitial;
import com.inmobi.androidsdk.IMAdInterstitialListener;
import com.inmobi.androidsdk.IMAdRequest;

/***********************************************************************************************************
 * Delegate object for InMobi Interstitials.
 **********************************************************************************************************/
public class GCInMobiDelegate implements IMAdInterstitialListener {
    
    /**
     * Stored off reference to caller's delegate
     */
    private static GenericInterstitialDelegate s_generic_delegate;
    
    /**
     * The target is static, so all instances share it and the last call wins; null silences every
     * callback below.
     */
    public void set_generic_delegate(GenericInterstitialDelegate object) {
        GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "Setting a generic delegate for InMobi");
        s_generic_delegate = object;
    }

    /***********************************************************************************************************
     * InMobi delegates
     **********************************************************************************************************/
    
    /**
     * Called when ad has been cached
     */
    public void onAdRequestLoaded(IMAdInterstitial interstitial)  {
        GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "InMobi interstitial cached.");  
        if (s_generic_delegate != null) {
            // Events that arrive before a target is set are only logged, never forwarded.
            s_generic_delegate.ad_loaded();
        }
    }
    
    public void onAdRequestFailed(IMAdInterstitial interstitial, IMAdRequest.ErrorCode error_code) {
        // lets the interstitial know that the ad failed
        GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.WARNING, "InMobi interstitial Failed to load. ERROR: "+error_code);
        if (s_generic_delegate != null) {
            // The error code stops at the log; the target only learns that loading failed.
            s_generic_delegate.ad_failed_to_load();
        }
    }

    public void onDismissAdScreen(IMAdInterstitial interstitial) {
        // called when the user dismisses the ad screen
        GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "InMobi interstitial dismissed.");
        if (s_generic_delegate != null) {
            s_generic_delegate.ad_closed();
        }
    }

    /**
     * This listener forwards no click event; leaving the application is the only tap-related
     * signal passed on.
     */
    public void onLeaveApplication(IMAdInterstitial interstitial) {
    // called when the user is about to leave the application by clicking the ad.
        GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "InMobi interstitial leaving application.");
        if (s_generic_delegate != null) {
            s_generic_delegate.left_application();
        }
    }
    
    public void onShowAdScreen(IMAdInterstitial interstitial) {
        // called when the Ad is presented on the screen
        GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "InMobi interstitial displayed.");
        if (s_generic_delegate != null) {
            // Presentation maps to ad_shown and dismissal to ad_closed, so the game can pair the
            // two.
            s_generic_delegate.ad_shown();
        }
    }
}
