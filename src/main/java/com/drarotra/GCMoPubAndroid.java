/*
 * Wraps MoPub's interstitial and banner behind one shared object and forwards their load, show,
 * click and dismiss events to the object set through set_callback_object. Each event goes out as a
 * named message tagged "MoPub". All ad state is held in static fields, so every instance() caller
 * and every SDK callback works on the same interstitial and banner. Calls that touch the SDK views
 * are posted with runOnUiThread, so a request made right after init_interstitial can run before
 * the interstitial exists and is then reported as failedToLoadInterstitial. init_banner only
 * stores the ad unit id, which banner_enable reads when it builds the banner.
 */
package com.drarotra;

import android.widget.RelativeLayout;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

public class GCMoPubAndroid implements MoPubInterstitial.InterstitialAdListener, MoPubView.BannerAdListener
{
	/**
	 * Created lazily by instance() and registered as the listener for both the interstitial and
	 * the banner.
	 */
	private static GCMoPubAndroid s_instance = null;
    private static MoPubInterstitial s_interstitial = null;
    private static MoPubView s_banner = null;

    private static String s_app_id_interstitial = "";
    private static String s_app_id_banner = "";
    /**
     * When true, each dismissal starts a background reload through request_interstitial(true).
     */
    private static boolean s_auto_cache_interstitial = true;
    /**
     * Read in onInterstitialLoaded: true keeps a finished load ready, false shows it at once.
     * request_interstitial sets it and show_interstitial clears it.
     */
    private static boolean s_cache_next_interstitial = false;
    /**
     * Receiver of every send_message call; it stays "DEFAULT" until set_callback_object gets a
     * non-empty name.
     */
    private static String s_message_target_object = "DEFAULT";

    /**
     * Adapter whose resume hook runs on the next unpaused_interstitial; it is set through
     * set_interstitial_adapter.
     */
    private static GenericInterstitialAdapter s_active_adapter = null;
    
    public static GCMoPubAndroid instance()
    {
        if(s_instance == null)
        {
        	s_instance = new GCMoPubAndroid();
        }
        return s_instance;
    }
    
    public void set_callback_object(String msg_object)
    {
    	// Null or empty names are ignored, so the previous target stays in effect.
    	if(msg_object != null && msg_object.length() > 0) 
    	{
    		s_message_target_object = msg_object;
    	}
    }

    public void set_auto_cache_interstitials(boolean cache)
    {
    	s_auto_cache_interstitial = cache;
    }
    
    public void init_interstitial(final String app_id_interstitial)
    {
    	GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "Initing MoPub Interstitial. " + app_id_interstitial);
    	s_app_id_interstitial = app_id_interstitial;

    	GCPluginUtilities.get_activity().runOnUiThread(new Runnable() {
            public void run() {

            	GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "MoPub init_interstitial runnable started");

            	// s_interstitial is assigned only after the listener is attached, so any request
            	// that sees a non-null interstitial also receives its events.
            	MoPubInterstitial interstitial = new MoPubInterstitial(GCPluginUtilities.get_activity(), s_app_id_interstitial);
            	interstitial.setInterstitialAdListener(GCMoPubAndroid.instance());
            	s_interstitial = interstitial;

        	    GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "MoPub init_interstitial runnable finished");
            	}
            });
    }

    public void init_banner(final String app_id_banner)
    {
    	GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "Initing MoPub Banner. " + app_id_banner);
    	// Only records the id; nothing is created until banner_enable reads it.
    	s_app_id_banner = app_id_banner;
    }
    
    public void request_interstitial(final boolean cache)
    {
   		// Set before posting, so onInterstitialLoaded sees this request's mode even when the event
   		// is replayed from the cached branch below.
   		s_cache_next_interstitial = cache;
       	GCPluginUtilities.get_activity().runOnUiThread(new Runnable() {
	        public void run() {
	           	if(s_interstitial == null)
	           	{
	        		GCPluginUtilities.send_message(s_message_target_object, "failedToLoadInterstitial", "MoPub");
	        		GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.WARNING, "MoPub has not been inited (request_interstitial)");
	           	}
	           	else if(has_cached_interstitial()) // already loaded, report it as loaded again
	           	{
		    		if(!cache) GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "MoPub showing a cached interstitial.");
		    		// Replays the loaded event instead of loading again: it sends
		    		// loadedInterstitial and shows the ad when cache is false. Example:
		    		// request_interstitial(false) with a ready ad shows it at once;
		    		// request_interstitial(true) only re-sends loadedInterstitial.
		    		s_interstitial.getInterstitialAdListener().onInterstitialLoaded(s_interstitial);
	           	}
	           	else
	           	{
	           		s_interstitial.load();
	           	}
           	}
        });
    }
    
    private void show_interstitial()
    {
		GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "Attempting to show interstitial. ");
   		// Cleared here, so a load that completes after this call is shown unless a later
   		// request_interstitial(true) sets the flag again.
   		s_cache_next_interstitial = false;
       	GCPluginUtilities.get_activity().runOnUiThread(new Runnable() {
            public void run() {
            	if(s_interstitial == null)
            	{
            		GCPluginUtilities.send_message(s_message_target_object, "failedToLoadInterstitial", "MoPub");
            		GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.WARNING, "MoPub has not been inited (show_interstitial)");
               	}
            	else if(s_interstitial.isReady())
                {
	        		GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "Interstitial is ready. ");
	            	s_interstitial.show();
                }
                else
                {
                	// A not-ready ad is only logged; no failure message reaches the callback
                	// object.
                	GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.WARNING, "MoPub ad not loaded");
                }
            }
        });
    }
    
    public boolean has_cached_interstitial()
    {
		GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "Checking for Cached Interstitial.");
    	// Also false before init_interstitial's posted runnable has run.
    	return s_interstitial != null && s_interstitial.isReady();
    }

    public void show_cached_interstitial()
    {
   		// Shows only an ad that is already ready; it never starts a load.
   		show_interstitial();
    }

    
    public void stop()
    {
    	// nothing to do
    }
    
    public void destroy() 
    {
    	GCPluginUtilities.get_activity().runOnUiThread(new Runnable() {
            public void run() {
               	// Only the interstitial is destroyed here; the banner is released by
               	// banner_disable.
               	if(s_interstitial != null) s_interstitial.destroy();
              }
        });
    }
    
    public void unpaused_interstitial()
    {
    	// Clearing the adapter after its hook runs means repeated resumes call it once per
    	// set_interstitial_adapter.
    	if(s_active_adapter != null)
    	{
    		s_active_adapter.interstitial_on_application_resume();
    		s_active_adapter = null;
    	}
    }

    /********** MoPub Event Responses ***********/
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode)
    {
 		GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "MoPub interstitial failed to load. ERROR: " + errorCode.toString());
		GCPluginUtilities.send_message(s_message_target_object, "failedToLoadInterstitial", "MoPub");
    }

    public void onInterstitialLoaded(MoPubInterstitial interstitial)
    {
 		GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "MoPub interstitial loaded.");
 		GCPluginUtilities.send_message(s_message_target_object, "loadedInterstitial", "MoPub");
 		// Cache-mode loads stop here and are shown later through show_cached_interstitial.
 		if(!s_cache_next_interstitial)
 		{
 			show_interstitial();
 		}
    }

    public void onInterstitialShown(MoPubInterstitial interstitial)
    {
 		GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "MoPub interstitial displayed.");
		GCPluginUtilities.send_message(s_message_target_object, "displayedInterstitial", "MoPub");
    }

    public void onInterstitialDismissed(MoPubInterstitial interstitial)
    {
 		GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "MoPub interstitial dismissed.");
		GCPluginUtilities.send_message(s_message_target_object, "dismissedInterstitial", "MoPub");
 		
		// request_interstitial(true) sets the cache flag, so the reloaded ad is kept ready rather
		// than shown straight away.
		if(s_auto_cache_interstitial)
		{
			GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "MoPub Auto-Caching Interstitial.");
			request_interstitial(true);
		}
    }

    public void onInterstitialClicked(MoPubInterstitial interstitial)
    {
 		GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "MoPub interstitial clicked.");
    	GCPluginUtilities.send_message(s_message_target_object, "clickedInterstitial", "MoPub");
    }
    
    
    /**************** Banner *****************
    *******************************************/
    public void banner_enable(final int banner_refresh_frequency, final int banner_position)
    {
    	GCPluginUtilities.get_activity().runOnUiThread(new Runnable() {
	        public void run() {
	    		GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "GCMoPubAndroid::banner_enable ");
	        	// A banner from an earlier enable is released as banner_disable does.
	    		if(s_banner != null) { s_banner.setBannerAdListener(null); s_banner.destroy(); }
	        	/// Create banner
	    		s_banner = new MoPubView(GCPluginUtilities.get_activity());
	    		
	    		// Init with new ID
	    		s_banner.setAdUnitId(s_app_id_banner);
	    		
	    		// link to UI
	    		RelativeLayout activity_layout = GCPluginUtilities.get_cleaned_activity_layout(); 
	    		
	    		GCPluginUtilities.add_layout_to_unity(activity_layout);
	    		activity_layout.addView(s_banner);
	    		// Position 0 puts the layout at the bottom; any other value, such as 1, puts it at
	    		// the top.
	    		GCPluginUtilities.set_layout_position((banner_position == 0 ) ? GCPluginUtilities.ViewPosition.Bottom: GCPluginUtilities.ViewPosition.Top);
	    		GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "GCMoPubAndroid::banner_enable ad added to view ");
		        
		    	// Attach Listeners
		    	s_banner.setBannerAdListener(s_instance);
		    	// The listener is attached before loadAd so that the first load's success or
		    	// failure reaches this object.
		    	s_banner.loadAd();
		    	// The frequency is scaled by 1000, so 30 becomes 30000.
		    	s_banner.setTimeout(banner_refresh_frequency*1000);
          	}
        });
    }
    
    public void banner_disable()
    {
    	// No task is posted when no banner exists.
    	if(s_banner != null)
    	{
    		GCPluginUtilities.get_activity().runOnUiThread(new Runnable() {
    	        public void run() {
     	    		GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "GCMoPubAndroid::banner_disable ");
    	    		GCPluginUtilities.reset_activity_layout(s_banner);
    	    		// Checked again because two queued disables can both pass the outer check, and
    	    		// the first one clears s_banner.
    	    		if(s_banner != null) 
	    			{ 
	    				s_banner.setBannerAdListener(null); 
	    				s_banner.destroy(); 
	    			}
    	    		s_banner = null;
    	          	}
    	        });
    	}
    }

    public void banner_show()
    {
       	GCPluginUtilities.get_activity().runOnUiThread(new Runnable() {
	        public void run() {
	        	// Only the layout's visibility changes; the banner is neither destroyed nor
	        	// reloaded.
	        	GCPluginUtilities.set_activity_layout_visible(true);
	         }
        });
    }

    public void banner_hide()
    {
    	GCPluginUtilities.get_activity().runOnUiThread(new Runnable() {
	        public void run() {
	        	// s_banner is kept, so banner_show brings back the same banner without a new load.
	        	GCPluginUtilities.set_activity_layout_visible(false);
	          }
        });
    }

    public void banner_next()
    {
    	// Posted to the UI thread like the other banner calls; checked again there, as a disable
    	// queued before it may have cleared the banner.
    	if(s_banner != null)
    	{
    		GCPluginUtilities.get_activity().runOnUiThread(new Runnable() {
    	        public void run() {
    	        	if(s_banner != null) s_banner.loadAd();
    	          }
    	    });
    	}
    }

    /********** Events ********************/
    public void onBannerLoaded(MoPubView banner)
    {
 		GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "GCMoPubAndroid::onBannerLoaded ");
 		GCPluginUtilities.send_message(s_message_target_object, "loadedBanner", "MoPub");
 		
 		// Re-attach the banner if it was removed from its parent view
 		if(s_banner != null && s_banner.getParent() == null) 
 		{
 			// Repeats banner_enable's layout steps but does not set a position again.
 			RelativeLayout activity_layout = GCPluginUtilities.get_cleaned_activity_layout();
 			GCPluginUtilities.add_layout_to_unity(activity_layout);
   			activity_layout.addView(s_banner);
   			GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "GCMoPubAndroid::banner had no parent view ");
 		}
   }

    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode)
    {
    	GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.ERROR, "GCMoPubAndroid::onBannerFailed " + errorCode);
		// The failure is only reported; no retry is scheduled here.
		GCPluginUtilities.send_message(s_message_target_object, "failedToLoadBanner", "MoPub");
    }

    public void onBannerClicked(MoPubView banner)
    {
 		GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "GCMoPubAndroid::onBannerClicked ");
    	GCPluginUtilities.send_message(s_message_target_object, "clickedBanner", "MoPub");
    }

    public void onBannerExpanded(MoPubView banner)
    {
 		// Expand and collapse are only logged and send no message.
 		GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "GCMoPubAndroid::onBannerExpanded ");
    }

    public void onBannerCollapsed(MoPubView banner)
    {
 		GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "GCMoPubAndroid::onBannerCollapsed ");
    }  


    /**************** Conveniences ********************/
    public static void set_interstitial_adapter(GenericInterstitialAdapter adapter)
    {
    	// Read and cleared by the next unpaused_interstitial.
    	s_active_adapter = adapter;
    }
}
