/*
 * Receives PlayHaven SDK callbacks for content requests and turns them into the ad_* calls of one
 * GenericInterstitialDelegate, which GCPlayHavenAndroid registers as itself. A dismissal of type
 * NoContentTriggered is reported as a load failure, and any other dismissal as a close. After
 * content is shown, it can start GCPlayHavenAndroid's timed auto-dismiss when the auto-dismiss
 * flag in GCPluginUtilities is on.
 */
package com.drarotra;

import com.playhaven.src.common.PHAPIRequest;
import com.playhaven.src.publishersdk.content.PHContent;
import com.playhaven.src.publishersdk.content.PHPublisherContentRequest;

import org.json.JSONObject;

public class GCPlayHavenDelegate implements PHPublisherContentRequest.ContentDelegate {

	/**
	 * Static, so every delegate instance reports to the same object; callbacks that arrive before
	 * set_generic_delegate are only logged.
	 */
	private static GenericInterstitialDelegate s_generic_delegate = null;
	
	private int m_previous_playhaven_request_id = 0; // last request that scheduled an auto-dismiss
	
	public void set_generic_delegate(GenericInterstitialDelegate object)
	{
		GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "Setting a generic delegate for PlayHaven");
		s_generic_delegate = object;
	}
	
	@Override
	public void requestFailed(PHAPIRequest request, Exception e) {
		GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "PlayHaven interstitial failed to load. ERROR: " + e);
		if(s_generic_delegate != null) s_generic_delegate.ad_failed_to_load();
	}

	@Override
	public void requestSucceeded(PHAPIRequest request, JSONObject jsonResponse) {
 		GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "PlayHaven interstitial loaded.");
 		if(s_generic_delegate != null) s_generic_delegate.ad_loaded();
	}

	@Override
	public void didDismissContent(PHPublisherContentRequest content_request, PHPublisherContentRequest.PHDismissType type) {
		if(type == PHPublisherContentRequest.PHDismissType.NoContentTriggered) 
    	{
     		GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "PlayHaven interstitial failed to load. ERROR: " + type);
     		if(s_generic_delegate != null) s_generic_delegate.ad_failed_to_load();
    	}
		else
    	{
     		GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "PlayHaven interstitial closed. " + type);
     		if(s_generic_delegate != null) s_generic_delegate.ad_closed();
    	}
	}

	@Override
	public void didDisplayContent(PHPublisherContentRequest content_request, PHContent content) {
 		GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "PlayHaven interstitial shown.");
 		if(s_generic_delegate != null) s_generic_delegate.ad_shown();

 		// schedule the auto-dismiss only once per request
		if(GCPluginUtilities.instance().m_auto_dismiss_interstitials && 
    			(m_previous_playhaven_request_id != content_request.getRequestTag() || m_previous_playhaven_request_id == 0))
		{
			// The auto-dismiss is scheduled once per request tag. Example: a first display with
			// tag 7 schedules it and stores 7, a later display with tag 7 is skipped, and tag 8
			// schedules again. Because the field starts at 0, the first display passes whenever
			// the flag is on.
			GCPlayHavenAndroid.instance().dismiss_interstitial_coroutine();
			m_previous_playhaven_request_id = content_request.getRequestTag();
		}
	}

	@Override
	public void willDisplayContent(PHPublisherContentRequest content_request, PHContent content) {
	}

	@Override
	public void willGetContent(PHPublisherContentRequest content_request) {
	}
}
