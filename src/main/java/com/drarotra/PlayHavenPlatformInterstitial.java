/*
 * Wraps PlayHaven content requests behind the generic interstitial interface. The constructor
 * stores the credentials in PlayHaven's static config and sends an open request. load then builds
 * a content request for the placement, with this object as its delegate, and preloads it. show
 * sends that request only once its state is Preloaded. PlayHaven's callbacks become the generic
 * delegate's ad_loaded, ad_failed_to_load, ad_shown and ad_closed, and the forwarding callbacks
 * only log while no delegate is set.
 */
package com.drarotra;

import com.playhaven.src.common.PHAPIRequest;
import com.playhaven.src.common.PHConfig;
import com.playhaven.src.publishersdk.content.PHContent;
import com.playhaven.src.publishersdk.content.PHPublisherContentRequest;
import com.playhaven.src.publishersdk.open.PHPublisherOpenRequest;

import org.json.JSONObject;

import v2.com.playhaven.requests.content.PHContentRequest;

public class PlayHavenPlatformInterstitial implements PlatformInterstitial, PHPublisherContentRequest.ContentDelegate, GenericInterstitialAdapter
{
	/**
	 * Null until set_generic_delegate runs, so every forwarding callback checks it first.
	 */
	private GenericInterstitialDelegate		m_generic_delegate = null;
	private String							m_app_token = null;
	private String							m_app_secret = null;
	private String							m_placement = null;
	/**
	 * Null until load runs, which show checks; each load replaces it with a new request.
	 */
	private PHPublisherContentRequest		m_interstitial = null;
	
	public PlayHavenPlatformInterstitial(String app_token, String app_secret, String app_placement)
	{
		m_app_token = app_token;
		m_app_secret = app_secret;
		m_placement = app_placement;
		// PHConfig fields are static, so these credentials apply to every PlayHaven request in the
		// process; they are set before the open request below is built and sent.
		PHConfig.secret = m_app_secret;
		PHConfig.token = m_app_token;
		
		//send an open call to PlayHaven
		PHPublisherOpenRequest open_req = new PHPublisherOpenRequest(GCPluginUtilities.get_activity());
		open_req.send();
	}

	@Override
	public void invalidate() 
	{
		
	}

	@Override
	public void load() 
	{
		// Each call builds a fresh request, so a second load drops the first one; the placement
		// given to the constructor is reused every time.
		m_interstitial = new PHPublisherContentRequest(GCPluginUtilities.get_activity(), this, m_placement);
		m_interstitial.setDelegate	(this);
		m_interstitial.preload		();
	}

	@Override
	public void set_generic_delegate(GenericInterstitialDelegate delegate) 
	{
		m_generic_delegate = delegate;
	}

	@Override
	public void show() 
	{
		// Covers both a show before any load (null request) and a show before the preload reaches
		// Preloaded; in either case it only logs, and no delegate method is called.
		if(m_interstitial != null && m_interstitial.getCurrentState().equals(PHContentRequest.PHRequestState.Preloaded))
		{
			m_interstitial.send();
		}
		else
		{
			GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.ERROR, "PlayHavenPlatformInterstitial.show() was called before the interstitial was loaded.");
		}
	}
	
	@Override
	public void interstitial_on_application_resume() 
	{
		
	}


	
	//----------------------------
	// PlayHaven interface methods
	//----------------------------

	@Override
	public void requestFailed(PHAPIRequest request, Exception exception) 
	{
		GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "PlayHavenPlatformInterstitial failed to load. ERROR: " + exception);
		
		if(m_generic_delegate != null)
		{
			m_generic_delegate.ad_failed_to_load();
		}
	}

	@Override
	public void requestSucceeded(PHAPIRequest request, JSONObject response) 
	{
		GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "PlayHavenPlatformInterstitial loaded.");
		
		if(m_generic_delegate != null)
		{
			m_generic_delegate.ad_loaded();
		}
	}

	@Override
	public void didDismissContent(PHPublisherContentRequest request, PHPublisherContentRequest.PHDismissType type) 
	{
		GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "PlayHavenPlatformInterstitial didDismissContent");
		
		//Play Haven calls didDismissContent on a content load error. Make sure we call the correct delegate function in those cases.
		if(type == PHPublisherContentRequest.PHDismissType.NoContentTriggered)
		{
			GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.ERROR, "PlayHavenPlatformInterstitial failed to load. ERROR: " + type);
			
			if(m_generic_delegate != null)
			{	
				m_generic_delegate.ad_failed_to_load();
			}	
		}
		else
		{
			// Any dismiss type other than NoContentTriggered counts as a normal close and reports
			// ad_closed.
			GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "PlayHavenPlatformInterstitial closed. " + type);
			
			if(m_generic_delegate != null)
			{
				m_generic_delegate.ad_closed();
			}
		}
	}

	@Override
	public void didDisplayContent(PHPublisherContentRequest request, PHContent content) 
	{
		GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "PlayHavenPlatformInterstitial shown.");
		
		if(m_generic_delegate != null)
		{
			m_generic_delegate.ad_shown();
		}
	}
	
	@Override
	public void willDisplayContent(PHPublisherContentRequest request, PHContent content) 
	{
		
	}

	@Override
	public void willGetContent(PHPublisherContentRequest request) 
	{
		
	}
	
}
