/*
 * Turns the Google ads listener callbacks into the generic banner callbacks. The target sits in a
 * static field, so setting it through one instance redirects every instance; until it is set, the
 * null checks drop every event.
 */
package com.drarotra;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;

public class GCAdMobBannerDelegate implements AdListener  
{
    private static GenericBannerDelegate s_generic_delegate;
    
    public void set_generic_delegate( GenericBannerDelegate object )
    {
        GCPluginUtilities.LogMsg( GCPluginUtilities.LOG_LEVEL.DEBUG , "Setting a generic banner delegate for AdMob" ) ;
        s_generic_delegate = object;
    }    
    
    @Override
    public void onFailedToReceiveAd( Ad ad , AdRequest.ErrorCode error_code ) 
    {
        if(s_generic_delegate != null)
            s_generic_delegate.banner_failed_to_load();
    }

    @Override
    public void onLeaveApplication( Ad ad ) 
    {
        if(s_generic_delegate != null)
            s_generic_delegate.banner_left_application();
    }

    @Override
    public void onPresentScreen( Ad ad ) 
    {
        // Showing a full-screen ad is reported as a click.
        if(s_generic_delegate != null)
            s_generic_delegate.banner_clicked();
    }

    /**
     * Dismissal is not forwarded.
     */
    @Override
    public void onDismissScreen( Ad ad ) 
    {
    }

    @Override
    public void onReceiveAd( Ad ad ) 
    {
        if(s_generic_delegate != null)
            s_generic_delegate.banner_loaded(null);
    }
}
