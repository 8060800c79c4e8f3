package com.drarotra;

import com.inmobi.androidsdk.IMAdListener;
import com.inmobi.androidsdk.IMAdRequest;
import com.inmobi.androidsdk.IMAdView;

/***********************************************************************************************************
 * Banner delegate object for InMobi
 **********************************************************************************************************/
public class GCInMobiBannerDelegate implements IMAdListener {
    
    /**
     * Stored off reference to caller's delegate
     */
    private static GenericBannerDelegate s_generic_delegate;
    
    /**
     * The target is static, so every instance shares it and the last call wins; passing null
     * silences every callback below.
     */
    public void set_generic_delegate(GenericBannerDelegate object) {
        GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "Setting a generic banner delegate for InMobi");
        s_generic_delegate = object;
    }

    /***********************************************************************************************************
     *InMobi delegates
     **********************************************************************************************************/
    
    /**
     * Called when banner is closed and control is returned
     */
    public void onDismissAdScreen(IMAdView banner) {
        GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "Closed Banner??");
        if (s_generic_delegate != null) {
            // Each callback forwards only when a target is set; events that arrive before
            // set_generic_delegate are logged and then dropped.
            s_generic_delegate.banner_closed();
        }
    }

    /**
     * Called when a banner successfully loads into the slot
     */
    public void onAdRequestCompleted(IMAdView banner) {
        GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "Banner Shown");
        if (s_generic_delegate != null) {
            s_generic_delegate.banner_loaded(banner);
        }
    }
 
    /**
     * Called when banner modal is presented
     */
    public void onShowAdScreen(IMAdView banner) {
        GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "Clicked Banner.");
        if (s_generic_delegate != null) {
            // Presenting the ad screen is reported to the game as a click.
            s_generic_delegate.banner_clicked();
        }
    }

    /**
     * Called when user has left the app via the banner
     */
    public void onLeaveApplication(IMAdView banner) {
        GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "Banner Leaving Application.");
        if (s_generic_delegate != null) {
            s_generic_delegate.banner_left_application();
        }
    }

    /**
     * Called when a banner fails to load a creative
     */
    public void onAdRequestFailed(IMAdView banner, IMAdRequest.ErrorCode error) {
        GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "Banner Failed to load.");
        if (s_generic_delegate != null) {
            // The error code is not passed on, so every failure reaches the target the same way.
            s_generic_delegate.banner_failed_to_load();
        }
     }
}
