/*
 * Adapts an InMobi IMAdInterstitial to PlatformInterstitial. The constructor creates the
 * interstitial for the current activity and registers this object as its listener. load() requests
 * an ad, and show() displays it only when the SDK state is READY. Each SDK callback is logged and
 * relayed to the GenericInterstitialDelegate when one is set. Resuming the application is also
 * reported as a close, so the delegate can receive ad_closed from both onDismissAdScreen and
 * interstitial_on_application_resume.
 */
package com.drarotra;

import com.inmobi.androidsdk.IMAdInterstitial;
import com.inmobi.androidsdk.IMAdInterstitialListener;
import com.inmobi.androidsdk.IMAdRequest;

public class InMobiPlatformInterstitial implements PlatformInterstitial, 
												   IMAdInterstitialListener, 
													GenericInterstitialAdapter
{
	private GenericInterstitialDelegate m_generic_delegate = null;
	private IMAdInterstitial m_interstitial = null;
	public InMobiPlatformInterstitial(String app_id_interstitial) 
	{
		// Set up the interstitial
		m_interstitial = new IMAdInterstitial(GCPluginUtilities.get_activity(), app_id_interstitial);
		m_interstitial.setIMAdInterstitialListener(this);
	}

	@Override
	public void set_generic_delegate(GenericInterstitialDelegate delegate) 
	{
		m_generic_delegate = delegate;
	}

	@Override
	public void load() 
	{
		m_interstitial.loadNewAd();
	}

	@Override
	public void show() 
	{
		// Only a READY ad is shown. Calling show before onAdRequestLoaded has fired logs an error,
		// displays nothing and sends no event to the delegate.
		if (m_interstitial.getState().equals(IMAdInterstitial.State.READY))
			m_interstitial.show();
		else
		{
			GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.ERROR, "InMobiPlatformInterstitial was shown without being loaded");
		}
	}

	@Override
	public void invalidate() 
	{
		// Unimplemented for InMobi ads
	}

	/**
	 * Sends ad_closed whenever the application resumes, with no check of whether an ad was on
	 * screen.
	 */
	@Override
	public void interstitial_on_application_resume() 
	{
		GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "InMobiPlatformInterstitial interstitial_on_application_resume; closing ad");
		if (m_generic_delegate != null)
			m_generic_delegate.ad_closed();
	}

	@Override
	public void onAdRequestLoaded(IMAdInterstitial interstitial)
	{
		GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "InMobiPlatformInterstitial onAdRequestLoaded (ad loaded)");
		if (m_generic_delegate != null)
			m_generic_delegate.ad_loaded();
	}

	@Override
	public void onAdRequestFailed(IMAdInterstitial interstitial, IMAdRequest.ErrorCode error_code) 
	{
		// Failures are logged at WARNING level, and the error code is not passed on to the
		// delegate.
		GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.WARNING, "InMobiPlatformInterstitial onAdRequestFailed ERROR: " + error_code);
		if (m_generic_delegate != null)
			m_generic_delegate.ad_failed_to_load();
	}

	@Override
	public void onDismissAdScreen(IMAdInterstitial interstitial)
	{
		GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "InMobiPlatformInterstitial onDismissAdScreen");
		if (m_generic_delegate != null)
			m_generic_delegate.ad_closed();
	}

	@Override
	public void onLeaveApplication(IMAdInterstitial interstitial) 
	{
		GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "InMobiPlatformInterstitial onLeaveApplication");
		if (m_generic_delegate != null)
			m_generic_delegate.left_application();
	}

	@Override
	public void onShowAdScreen(IMAdInterstitial interstitial) 
	{
		GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "InMobiPlatformInterstitial onShowAdScreen (show)");
		if (m_generic_delegate != null)
			m_generic_delegate.ad_shown();
	}
}
