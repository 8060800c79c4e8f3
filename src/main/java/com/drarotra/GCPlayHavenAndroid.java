/*
 * Requests, preloads and shows PlayHaven content for each placement and forwards SDK events to the
 * callback object as messages tagged "PlayHaven". init posts the secret and token to PHConfig and
 * sends the open request on the UI thread. A request with cache false records its placement in
 * m_last_placement_shown. When the shared GCPlayHavenDelegate reports a close, ad_closed either
 * preloads that placement again, if add_auto_cache_placement registered it, or drops its request.
 */
package com.drarotra;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.playhaven.src.common.PHConfig;
import com.playhaven.src.publishersdk.content.PHPublisherContentRequest;
import com.playhaven.src.publishersdk.open.PHPublisherOpenRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import v2.com.playhaven.requests.content.PHContentRequest;

/**
 * Drives PlayHaven interstitials and receives their events through GCPlayHavenDelegate's ad_*
 * calls. Each placement has at most one content request in m_interstitials.
 */
public class GCPlayHavenAndroid implements GenericInterstitialDelegate, GenericInterstitialAdapter {

	private static GCPlayHavenAndroid s_instance = null;
	public static GCPlayHavenAndroid instance()
	{
		if(s_instance == null)
		{
			s_instance = new GCPlayHavenAndroid();
		}
		return s_instance;
	}
	
	/**
	 * Placements that are preloaded again after they close; ad_closed stops at the first match, so
	 * duplicates change nothing.
	 */
	private static List<String> s_auto_cache_placements = new ArrayList<String>();
	private static String s_message_target_object = "DEFAULT";
	// Synchronized: the game thread reads it while UI-thread requests put entries in.
	private Map<String, PHPublisherContentRequest> m_interstitials = Collections.synchronizedMap(new HashMap<String, PHPublisherContentRequest>());
	/**
	 * Placement of the ad being shown, which ad_closed reads; it is reset to empty after each
	 * close.
	 */
	private String m_last_placement_shown = "";

    public void set_callback_object(String msg_object)
    {
    	if(msg_object != null && msg_object.length() > 0) 
    	{
    		s_message_target_object = msg_object;
    	}
    }

	private static GCPlayHavenDelegate s_delegate = null;
	/**
	 * One delegate is shared by every request from the two-argument request_interstitial, and it
	 * reports back to this instance.
	 */
	private static GCPlayHavenDelegate playhaven_delegate()
	{
		if(s_delegate == null)
		{
			s_delegate = new GCPlayHavenDelegate();
			s_delegate.set_generic_delegate(instance());
		}
		return s_delegate;
	}
	
	public void init(final String secret, final String token) {
		GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "Initing PlayHaven. ");

        GCPluginUtilities.get_activity().runOnUiThread(new Runnable() {
	           public void run() {
	        	    PHConfig.secret = secret;
	        	    PHConfig.token = token;
	   				PHPublisherOpenRequest request = new PHPublisherOpenRequest(GCPluginUtilities.get_activity());
	   			    request.send();
          		}
        });
	}

	public void enable_sdk_logging()
	{
	}

	public void create_platform_interstitial(String baseParamsJson) {
		Gson gson = new Gson(); 
		// Values are read by key; a missing key yields null, which is passed on unchanged to
		// PlayHavenPlatformInterstitial.
		Map<String, String> value_table = gson.fromJson(baseParamsJson, new TypeToken<Map<String, String>>(){}.getType());
		
		final String platform_name = value_table.get("GC_PLATFORM_NAME");
		final String guid = value_table.get("GC_GUID");
		final String app_token = value_table.get("AppTokenInterstitial");
		final String app_secret = value_table.get("AppSecretInterstitial");
		final String app_placement = value_table.get("AppPlacementInterstitial");
		
		GCPluginUtilities.get_activity().runOnUiThread(new Runnable() {
            public void run() {
        		GCAdCommon.set_platform_interstitial(platform_name, guid, new PlayHavenPlatformInterstitial(app_token, app_secret, app_placement));
        	}
        });
	}

	public void dismiss_interstitial_coroutine() {
		// Waits 5000 ms on a separate thread and then simulates the back button; an interrupt
		// prints the trace and still presses back.
		Thread t = new Thread() {
			public void run() {
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				GCPluginUtilities.instance().simulate_back_button();
			}
	    };
	    t.start();
	}

	public void add_auto_cache_placement(final String placement)
	{
		GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.WARNING, "PlayHaven: setting auto cache placements.  Placement is " + placement);
		// Null or empty placements are rejected with a warning.
		if(placement != null && !placement.equals("")) s_auto_cache_placements.add(placement);
		else GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.WARNING, "No placement listed for auto-caching");
	}

	public void request_interstitial(final String placement, final boolean cache) {
		 request_interstitial(placement, cache, playhaven_delegate());
	}
	
	public void request_interstitial(final String placement, final boolean cache, final GCPlayHavenDelegate delegate) {
	   	// Recorded before the post, so ad_closed knows which placement to re-cache or drop.
	   	if(!cache) m_last_placement_shown = placement;
	   	
        GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "Requesting Interstitial.");
        
        GCPluginUtilities.get_activity().runOnUiThread(new Runnable() {
	           public void run() {
	       			// Only a preloaded request is reused. Any other state, or a missing entry,
	       			// replaces the entry with a new request, and a cache request for a placement
	       			// that is already preloaded does nothing.
	       			if(m_interstitials.containsKey(placement) && has_cached_interstitial(placement))
	       			{
	               	    	if(!cache) 
	               	    	{ 
	               	    		GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "PlayHaven showing cached interstitial"); 
	               	    		show_interstitial(placement); 
	               	    	}
	       			}
	               else
	                {
	               	// Throw it into a map
	               	m_interstitials.put(placement, new PHPublisherContentRequest(GCPluginUtilities.get_activity(), delegate, placement));

	               	m_interstitials.get(placement).setDelegate(delegate);
	               	// Showing sends the request without a preload; show_interstitial posts that
	               	// send as a further UI-thread task.
	               	if(!cache) { show_interstitial(placement); }
	               	else m_interstitials.get(placement).preload();
	                }
          		}
        });
	}
	
	private void show_interstitial(final String placement) {
		// Only requests that request_interstitial put in the map can be sent; otherwise
		// failedToLoadInterstitial goes out at once.
		if(!m_interstitials.containsKey(placement))
		{
			GCPluginUtilities.send_message(s_message_target_object, "failedToLoadInterstitial", "PlayHaven");
			GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.WARNING, "PlayHaven: Interstitial was not requested");
		}
		else
		{
			GCPluginUtilities.get_activity().runOnUiThread(new Runnable() {
				   public void run() {
					   m_interstitials.get(placement).send();
			  	   }
			});
		}
	}
	
	public boolean has_cached_interstitial(final String placement) {
   		// True only when the stored request is in the Preloaded state; a request still loading, or
   		// one already sent, counts as not cached.
   		if(!m_interstitials.containsKey(placement))
   		{
   			GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "Interstitial has not been set properly..");
   			return false;
   		}
   		else return m_interstitials.get(placement).getCurrentState().equals(PHContentRequest.PHRequestState.Preloaded);
	}
	
	public void show_cached_interstitial(final String placement) {
	   	if(has_cached_interstitial(placement))
       	{
       		// Recorded so that closing this ad leads ad_closed to re-cache or remove the
       		// placement.
       		m_last_placement_shown = placement;
       		show_interstitial(placement);
       	}
       	else
       	{
       		GCPluginUtilities.send_message(s_message_target_object, "failedToLoadInterstitial", "PlayHaven");
       		GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.WARNING, "PlayHaven: Interstitial has not been cached.");
       	}
	}
	
	public void stop() {
		
	}

	public void destroy() {
	}

	public void unpaused_interstitial() {
		
	}

	    
    /********** PlayHaven Event Responses ***********/


	public void ad_clicked() {
	}

	public void ad_closed() {
		GCPluginUtilities.send_message(s_message_target_object, "dismissedInterstitial", "PlayHaven");
		
		boolean found_placement = false;
		// Example: with "menu" in the auto-cache list, closing "menu" preloads it again, while
		// closing "level_end" removes its request so the next show builds a new one.
		for(String placement : s_auto_cache_placements)
		{
			if(m_last_placement_shown.equals(placement)) 
    		{
    			found_placement = true;
    			break;						                			
    		}
		}
		if(found_placement) 
		{
			GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "PlayHaven: Auto-Caching Interstitial.");
			request_interstitial(m_last_placement_shown, true);
		}
		else
		{
			m_interstitials.remove(m_last_placement_shown);
		}

		// Cleared after both branches, because request_interstitial with cache true does not set
		// it.
		m_last_placement_shown = "";
	}

	/**
	 * The load, failure and shown events are forwarded as messages with no further state change.
	 */
	public void ad_failed_to_load() {
		GCPluginUtilities.send_message(s_message_target_object, "failedToLoadInterstitial", "PlayHaven");
	}

	public void ad_loaded() {
		GCPluginUtilities.send_message(s_message_target_object, "loadedInterstitial", "PlayHaven");
	}

	public void ad_shown() {
		GCPluginUtilities.send_message(s_message_target_object, "displayedInterstitial", "PlayHaven");
	}

	public void left_application() {
		
	}

	public void interstitial_on_application_resume() {
		
	}
}
