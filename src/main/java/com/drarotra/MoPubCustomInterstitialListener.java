/*
 * Maps each GenericInterstitialDelegate event one-to-one onto the MoPub
 * CustomEventInterstitialListener passed to the constructor, so a PlatformInterstitial can report
 * to MoPub. Only the failure path logs, and it always uses NETWORK_NO_FILL.
 */
package com.drarotra;

import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;

public class MoPubCustomInterstitialListener implements GenericInterstitialDelegate
{
    /**
     * Never checked for null, so the constructor must receive a listener.
     */
    private CustomEventInterstitial.CustomEventInterstitialListener m_interstitial_listener;

    public MoPubCustomInterstitialListener(CustomEventInterstitial.CustomEventInterstitialListener listener)
    {
        m_interstitial_listener = listener;
    }

    @Override
    public void ad_clicked()
    {
        m_interstitial_listener.onInterstitialClicked();
    }

    @Override
    public void ad_failed_to_load()
    {
    	GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "MoPubCustomInterstitialListener ad_failed_to_load - using error code NETWORK_NO_FILL");
        // No failure reason reaches this method, so every failure is reported with the same code.
        m_interstitial_listener.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);
    }

    @Override
    public void ad_loaded()
    {
        m_interstitial_listener.onInterstitialLoaded();
    }
    
    @Override
    public void ad_closed()
    {
        m_interstitial_listener.onInterstitialDismissed();
    }    

    @Override
    public void ad_shown()
    {
        m_interstitial_listener.onInterstitialShown();
    }

    @Override
    public void left_application()
    {
        m_interstitial_listener.onLeaveApplication();
    }
}
