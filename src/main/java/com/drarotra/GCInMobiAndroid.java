/*
 * Drives InMobi interstitials and banners through plain method calls, keeping the SDK objects, app
 * ids, delegates and flags in static fields shared through the single instance() object.
 * init_interstitial builds the interstitial on the UI thread. init_banner only stores the id and
 * listener, and banner_enable later builds and loads the view. SDK events return through
 * GCInMobiDelegate and GCInMobiBannerDelegate, each linked to instance(), and the interface
 * callbacks turn them into named messages labelled "InMobi" for the callback object.
 * s_cache_next_interstitial decides whether a loaded interstitial is shown at once or kept for
 * later.
 */
package com.drarotra;

import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.inmobi.androidsdk.IMAdInterstitial;
import com.inmobi.androidsdk.IMAdRequest;
import com.inmobi.androidsdk.IMAdView;
import com.inmobi.commons.IMCommonUtil;

import java.lang.reflect.Type;
import java.util.Map;

public class GCInMobiAndroid implements GenericInterstitialDelegate, GenericBannerDelegate, GenericInterstitialAdapter
{
	/**
	 * Built by init_interstitial and null until then; request_interstitial and
	 * show_cached_interstitial report null as failedToLoadInterstitial.
	 */
	private static IMAdInterstitial s_interstitial;
    /**
     * Set by banner_enable and cleared by banner_disable on the UI thread; test mode, banner_next
     * and clear_banner_delegate skip it while it is null.
     */
    private static IMAdView s_banner;

	private static String s_app_id_interstitial = "";
    private static String s_app_id_banner = "";
	/**
	 * Written by request_interstitial and cleared by show_interstitial; ad_loaded shows the ad
	 * only while this is false.
	 */
	private static boolean s_cache_next_interstitial = false;
    private static String s_message_target_object = "DEFAULT";
	private static GCInMobiDelegate s_delegate;
    private static GCInMobiBannerDelegate s_banner_delegate;
	private static GCInMobiAndroid s_instance;
    /**
     * Set by enable_test_mode and not reset by any code here, so it also applies to interstitials
     * and banners created later.
     */
    private static boolean s_test_mode = false;
	
	public static GCInMobiAndroid instance ()
	{
		if (s_instance == null)
			s_instance = new GCInMobiAndroid ();
		
		return s_instance;
	}

    public void set_callback_object (String name)
    {
        if (name != null && name.length () > 0)
            s_message_target_object = name;
    }
	
	/**
	 * Created on first use and linked to instance(); after clear_interstitial_delegate drops it,
	 * the next call builds a fresh one.
	 */
	private static GCInMobiDelegate inmobi_delegate ()
	{
		if (s_delegate == null) {
			s_delegate = new GCInMobiDelegate();
			s_delegate.set_generic_delegate (instance());
		}
		
		return s_delegate;
	}

    /**
     * Created on first use and linked to instance(); init_banner with a delegate replaces it.
     */
    private static GCInMobiBannerDelegate inmobi_banner_delegate ()
    {
        if (s_banner_delegate == null) {
            s_banner_delegate = new GCInMobiBannerDelegate ();
            s_banner_delegate.set_generic_delegate (instance ());
        }

        return s_banner_delegate;
    }

	/**
	 * Only drops the stored delegate; an interstitial already built keeps the listener it was
	 * given.
	 */
	public static void clear_interstitial_delegate ()
	{
		s_delegate = null;
	}

    /**
     * Detaches the listener from the live banner, if there is one; s_banner_delegate itself is
     * kept.
     */
    public static void clear_banner_delegate ()
    {
        if (s_banner != null)
            s_banner.setIMAdListener (null);
    }

    /**
     * Parses ad_params as JSON string pairs and reads GC_PLATFORM_NAME, GC_GUID and AppIdBanner,
     * each null when absent. The banner wrapper is always placed at Bottom here and is registered
     * with GCAdCommon on the UI thread.
     */
    public void create_platform_banner (String ad_params)
    {
        Gson gson = new Gson();
        Type map_type = new TypeToken<Map<String, String>>(){}.getType();
        Map<String, String> value_table = gson.fromJson(ad_params, map_type);
        final String platform_name = value_table.get("GC_PLATFORM_NAME");
        final String guid = value_table.get("GC_GUID");
        final String app_id_banner = value_table.get("AppIdBanner");
        
        GCPluginUtilities.get_activity ().runOnUiThread (new Runnable () {
            public void run ()
            {
                GCAdCommon.set_platform_banner (platform_name, guid, new InMobiPlatformBanner (app_id_banner, GCPluginUtilities.ViewPosition.Bottom));
            }
        });
    }

    /**
     * Parses ad_params the same way as create_platform_banner, using AppIdInterstitial as the id
     * for the new InMobiPlatformInterstitial.
     */
    public void create_platform_interstitial (String ad_params) {
        Gson gson = new Gson();
        Type map_type = new TypeToken<Map<String, String>>(){}.getType();
        Map<String, String> value_table = gson.fromJson(ad_params, map_type);
        final String platform_name = value_table.get("GC_PLATFORM_NAME");
        final String guid = value_table.get("GC_GUID");
        final String app_id_interstitial= value_table.get("AppIdInterstitial");
        
        GCPluginUtilities.get_activity().runOnUiThread(new Runnable () {
            public void run() {
                GCAdCommon.set_platform_interstitial(platform_name, guid, new InMobiPlatformInterstitial(app_id_interstitial));
            }
        });
    }

    /**
     * Uses the shared delegate and leaves the request params at their defaults.
     */
    public void init_interstitial (String app_id)
    {
        init_interstitial (app_id, inmobi_delegate (), null);
    }
    
    /**
     * The posted block reads s_app_id_interstitial rather than app_id, so it uses whatever id is
     * stored at the moment it runs, and each run replaces s_interstitial.
     */
    public void init_interstitial (final String app_id, final GCInMobiDelegate delegate, final Map<String, String> params)
    {
        s_app_id_interstitial = app_id;
        GCPluginUtilities.LogMsg (GCPluginUtilities.LOG_LEVEL.DEBUG, "Initing InMobi Interstitial. " + app_id);
    	
    	GCPluginUtilities.get_activity ().runOnUiThread (new Runnable () {
			public void run ()
		    {
		    	s_interstitial = new IMAdInterstitial (GCPluginUtilities.get_activity (), s_app_id_interstitial);
		    	s_interstitial.setIMAdInterstitialListener (delegate);

				if( params != null )
				{
					// only set params if we actually got a table, otherwise leave default values
					if( s_interstitial.getIMAdRequest() != null )
						s_interstitial.getIMAdRequest().setRequestParams( params );
					else
					{
						// When the interstitial has no request yet, a new request carries the
						// params.
						IMAdRequest ad_request = new IMAdRequest();
						ad_request.setRequestParams( params );
						s_interstitial.setIMAdRequest( ad_request );
					}
				}
		    	
		    	GCPluginUtilities.LogMsg (GCPluginUtilities.LOG_LEVEL.DEBUG, "Initing InMobi Interstitial running. " + s_app_id_interstitial);
		    	
		    	// Test mode is applied again here because enable_test_mode may have run before
		    	// this interstitial existed.
		    	if (s_test_mode)
		    		enable_test_mode_interstitial ();
			}
    	});
    }

    /**
     * Only records the id and makes sure the shared banner listener exists; no view is built until
     * banner_enable.
     */
    public void init_banner (String app_id)
    {
        GCPluginUtilities.LogMsg (GCPluginUtilities.LOG_LEVEL.DEBUG, "Initing InMobi Banner. id: " + app_id);
        s_app_id_banner = app_id;
        s_banner_delegate = inmobi_banner_delegate ();
    }

    /**
     * The caller's delegate is used by the next banner_enable in place of the shared one; it is
     * not linked to instance() here.
     */
    public void init_banner (String app_id, GCInMobiBannerDelegate delegate)
    {
        GCPluginUtilities.LogMsg (GCPluginUtilities.LOG_LEVEL.DEBUG, "Initing InMobi Banner with delegate. id: " + app_id);
        s_app_id_banner = app_id;
        s_banner_delegate = delegate;
    }

    public void enable_sdk_logging()
    {
        IMCommonUtil.setLogLevel(IMCommonUtil.LOG_LEVEL.DEBUG);
    }
    
    public void enable_test_mode ()
    {
    	s_test_mode = true;
    	enable_test_mode_interstitial();
    	enable_test_mode_banner(); 
    }
    
    /**
     * Has no effect until init_interstitial has built the ad; it reuses the ad's request or makes
     * a new one, turns on test mode and writes the request back.
     */
    public void enable_test_mode_interstitial ()
    {
    	if (s_interstitial != null) {
    		IMAdRequest adRequest = s_interstitial.getIMAdRequest();
    		if (adRequest == null) 
    			adRequest = new IMAdRequest();
    		
    		adRequest.setTestMode(true);
    		s_interstitial.setIMAdRequest(adRequest);
    		GCPluginUtilities.LogMsg (GCPluginUtilities.LOG_LEVEL.DEBUG, "Test mode enabled for interstitials.");
    	}
    	
    }
    
    public void enable_test_mode_banner ()
    {
    	if (s_banner != null) {
    		IMAdRequest adRequest = s_banner.getIMAdRequest();
    		if (adRequest == null) 
    			adRequest = new IMAdRequest();
    		
    		adRequest.setTestMode(true);
    		s_banner.setIMAdRequest(adRequest);
    		GCPluginUtilities.LogMsg (GCPluginUtilities.LOG_LEVEL.DEBUG, "Test mode enabled for banners.");
    	}
    	
    }
    
    /**
     * Records cache first, then on the UI thread either replays onAdRequestLoaded on the current
     * listener when the ad is READY, or loads a new ad. A ready ad therefore takes the same
     * listener path as a fresh load. For example, cache false with a READY ad stores false, so if
     * the listener reaches ad_loaded, the ad is shown at once.
     */
    public void request_interstitial (final boolean cache)
    {
    	if (s_interstitial == null) {
			GCPluginUtilities.send_message (s_message_target_object, "failedToLoadInterstitial", "InMobi");
			GCPluginUtilities.LogMsg (GCPluginUtilities.LOG_LEVEL.WARNING, "GCInMobiAndroid.request_interstitial(): InMobi has not been inited");
    	} else {
			s_cache_next_interstitial = cache;
			
			GCPluginUtilities.LogMsg (GCPluginUtilities.LOG_LEVEL.DEBUG, "Requesting Interstitial. " + s_interstitial.getAppId());
	    	
	    	GCPluginUtilities.get_activity ().runOnUiThread (new Runnable () {
				public void run ()
			    {
					if (has_cached_interstitial()) {
						if (!cache) {
							GCPluginUtilities.LogMsg (GCPluginUtilities.LOG_LEVEL.DEBUG, "InMobi showing a cached interstitial.");
						}
						
						s_interstitial.getIMAdInterstitialListener().onAdRequestLoaded (s_interstitial);
					} else {
						s_interstitial.loadNewAd();
					}
			    	
				}	
			});
		}
	}
	
	/**
	 * Clears the caching flag first, so later loads show at once until a request asks to cache
	 * again. Shows only in READY state; otherwise it logs and sends no message.
	 */
	private void show_interstitial ()
	{
		s_cache_next_interstitial = false;
		
		if (s_interstitial == null) {
			GCPluginUtilities.send_message (s_message_target_object, "failedToLoadInterstitial", "InMobi");
			GCPluginUtilities.LogMsg (GCPluginUtilities.LOG_LEVEL.WARNING, "GCInMobiAndroid.show_interstitial(): InMobi has not been inited");
		} else {
			if (s_interstitial.getState ().equals(IMAdInterstitial.State.READY)) {
				GCPluginUtilities.get_activity ().runOnUiThread(new Runnable () {
					public void run ()
					{	
						s_interstitial.show();
					}	
				});
			} else {
				GCPluginUtilities.LogMsg (GCPluginUtilities.LOG_LEVEL.WARNING, "InMobi ad not loaded");
			}
		}
		
	}
    
	/**
	 * READY is the only state counted as cached; a null interstitial gives false.
	 */
	public boolean has_cached_interstitial ()
	{
		GCPluginUtilities.LogMsg (GCPluginUtilities.LOG_LEVEL.DEBUG, "Checking for Cached Interstitial.");
		return s_interstitial != null && s_interstitial.getState ().equals(IMAdInterstitial.State.READY);
	}
    
	/**
	 * A null interstitial sends failedToLoadInterstitial; an ad that is not READY only logs.
	 */
	public void show_cached_interstitial ()
	{
	    	if (s_interstitial == null) {
				GCPluginUtilities.send_message (s_message_target_object, "failedToLoadInterstitial", "InMobi");
				GCPluginUtilities.LogMsg (GCPluginUtilities.LOG_LEVEL.WARNING, "GCInMobiAndroid.show_cached_interstitial(): InMobi has not been inited");
	    	} else if (s_interstitial.getState ().equals(IMAdInterstitial.State.READY))
			show_interstitial ();
	    	else {
	    		GCPluginUtilities.LogMsg (GCPluginUtilities.LOG_LEVEL.WARNING, "InMobi has not cached an interstitial");
	    	}
	}

    /**
     * stop, destroy and unpaused_interstitial need no work for this SDK.
     */
    public void stop () {}
    public void destroy () {}
    public void unpaused_interstitial () {}

	/**
	 * Interstitial clicks send no message here.
	 */
	@Override
	public void ad_clicked ()
	{
	}
	
	@Override
	public void ad_closed() 
	{
		GCPluginUtilities.send_message (s_message_target_object, "dismissedInterstitial", "InMobi");
		
	}
	
	@Override
	public void ad_failed_to_load() 
	{
		GCPluginUtilities.send_message (s_message_target_object, "failedToLoadInterstitial", "InMobi");
		
	}
	
	/**
	 * Reports the load, then shows the ad at once unless the last request asked to cache it.
	 */
	@Override
	public void ad_loaded() 
	{
		GCPluginUtilities.send_message (s_message_target_object, "loadedInterstitial", "InMobi");
		
		if (!s_cache_next_interstitial) {
			show_interstitial();
		}
	}
	
	@Override
	public void ad_shown() 
	{
		GCPluginUtilities.send_message (s_message_target_object, "displayedInterstitial", "InMobi");
	}

    @Override
    public void left_application () {}

    /**
     * Passes no request params, so the banner request keeps its defaults.
     */
    public void banner_enable (int banner_refresh_frequency, int banner_position)
    {
        banner_enable (banner_refresh_frequency, banner_position, null);
    }
    
    /**
     * Each call builds a new IMAdView that replaces s_banner and adds it to the cleaned activity
     * layout. banner_position 0 puts the layout at Bottom and any other value puts it at Top; for
     * example, 1 gives Top. The listener is whatever s_banner_delegate holds, which is null until
     * init_banner or a delegate lookup has run.
     */
    public void banner_enable (int banner_refresh_frequency, final int banner_position, final Map<String, String> params)
    {

        GCPluginUtilities.get_activity().runOnUiThread (new Runnable () {
            public void run ()
            {
                GCPluginUtilities.LogMsg (GCPluginUtilities.LOG_LEVEL.DEBUG, "GCInMobiAndroid::banner_enable ");

                s_banner = new IMAdView (GCPluginUtilities.get_activity (), 15, s_app_id_banner);

                RelativeLayout activity_layout = GCPluginUtilities.get_cleaned_activity_layout();
                GCPluginUtilities.add_layout_to_unity(activity_layout);
                activity_layout.addView (s_banner);

                GCPluginUtilities.set_layout_position (banner_position == 0 ? GCPluginUtilities.ViewPosition.Bottom : GCPluginUtilities.ViewPosition.Top );

                GCPluginUtilities.LogMsg (GCPluginUtilities.LOG_LEVEL.DEBUG, "GCInMobiAndroid::banner_enable ad added to view ");

                s_banner.setIMAdListener (s_banner_delegate);

                if( params != null )
                {
                    // only set params if we actually got a table, otherwise leave default values
                    if( s_banner.getIMAdRequest() != null )
                        s_banner.getIMAdRequest().setRequestParams( params );
                    else
                    {
                        IMAdRequest ad_request = new IMAdRequest();
                        ad_request.setRequestParams( params );
                        s_banner.setIMAdRequest( ad_request );
                    }
                }

                // Test mode goes on the request before the first load asks for an ad.
                if (s_test_mode)
                    enable_test_mode_banner ();

                // The first load runs only after the listener, params and test mode are in place,
                // so that request carries all of them.
                s_banner.loadNewAd ();
            }
        });
    }

    /**
     * Returns early when there is no banner; otherwise, on the UI thread, it detaches the
     * listener, removes the view through reset_activity_layout and clears s_banner.
     */
    public void banner_disable ()
    {
        if (s_banner == null)
            return;

        GCPluginUtilities.get_activity ().runOnUiThread (new Runnable () {
            public void run ()
            {
                GCPluginUtilities.LogMsg (GCPluginUtilities.LOG_LEVEL.DEBUG, "GCInMobiAndroid::banner_disable ");
                clear_banner_delegate ();
                GCPluginUtilities.reset_activity_layout (s_banner);
                s_banner = null;
            }
        });
    }

    /**
     * banner_show and banner_hide toggle the shared activity layout rather than the banner view,
     * so they run even when no banner exists.
     */
    public void banner_show ()
    {
        GCPluginUtilities.get_activity ().runOnUiThread (new Runnable () {
        public void run ()
            {
                GCPluginUtilities.set_activity_layout_visible (true);
                }
        });
    }

    public void banner_hide ()
    {
        GCPluginUtilities.get_activity ().runOnUiThread (new Runnable () {
        public void run ()
            {
                GCPluginUtilities.set_activity_layout_visible (false);
            }
        });
    }

    public void banner_next ()
    {
        // Without an enabled banner this does nothing. Posted to the UI thread like the other banner
        // calls, and checked again there, as a disable queued before it may have cleared the banner.
        if (s_banner != null)
            GCPluginUtilities.get_activity ().runOnUiThread (new Runnable () {
                public void run ()
                {
                    if (s_banner != null)
                        s_banner.loadNewAd ();
                }
            });
    }

    /**
     * Banner callbacks send their message names labelled "InMobi"; a load is reported as
     * displayedBanner because banner_enable has already added the view to the layout.
     */
    @Override
    public void banner_loaded (View banner_view)
    {
        GCPluginUtilities.send_message (s_message_target_object, "displayedBanner", "InMobi");
    }

    @Override
    public void banner_closed ()
    {
        GCPluginUtilities.send_message (s_message_target_object, "closedBanner", "InMobi");
    }

    @Override
    public void banner_failed_to_load ()
    {
        GCPluginUtilities.send_message (s_message_target_object, "failedToLoadBanner", "InMobi");
    }

    @Override
    public void banner_clicked ()
    {
        GCPluginUtilities.send_message (s_message_target_object, "clickedBanner", "InMobi");
    }

    @Override
    public void banner_left_application ()
    {}

    /**
     * A return to the app counts as the interstitial closing, so it sends dismissedInterstitial
     * through ad_closed.
     */
    @Override
    public void interstitial_on_application_resume () {
        ad_closed ();
    }
}
