/*
 * Connects the Millennial Media SDK to a host messaging layer. A lazily created singleton keeps
 * one interstitial and one banner view in static fields, and it turns ad events into named
 * messages sent to a target object through GCPluginUtilities.send_message. The interstitial must
 * be created by init_interstitial before any request, show or cache check, because those calls
 * report "not been inited" while it is null. SDK work is posted to the activity's UI thread.
 * Listener callbacks come back from GCMillennialDelegate and GCMillennialBannerDelegate into the
 * ad_ and banner_ methods here. The cache flag decides whether a loaded interstitial is shown at
 * once or kept for later.
 */
package com.drarotra;

import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.drarotra.GCPluginUtilities.LOG_LEVEL;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMInterstitial;
import com.millennialmedia.android.MMSDK;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class GCMillennialAndroid implements GenericInterstitialDelegate, GenericBannerDelegate, GenericInterstitialAdapter
{	
    /**
     * Singleton built by instance(). All state below is static, so any instance created through
     * the public constructor shares the same ads, flags and target.
     */
    private static GCMillennialAndroid s_instance;
    private static MMInterstitial s_interstitial = null;
    private static MMAdView s_banner = null;
    private static GCMillennialDelegate s_delegate;
    private static GCMillennialBannerDelegate s_banner_delegate;
    private static String s_app_id_interstitial = "";
    private static String s_app_id_banner = "";
    /**
     * When true, ad_loaded only reports the load. When false, it also displays the ad.
     * request_interstitial sets this flag and show_interstitial clears it.
     */
    private static boolean s_cache_next_interstitial = false;
    /**
     * Receiver of every send_message call. It keeps this default until set_callback_object is
     * given a non-empty name.
     */
    private static String s_message_target_object = "DEFAULT";
    private static boolean s_interstitial_shown = false;
    /**
     * Result of the most recent availability read done on the UI thread, written by set_cached and
     * returned by has_cached_interstitial.
     */
    private static boolean s_cache_check = false;
    
    /**
     * Banner sizes in dp, in three tiers. get_new_banner picks the largest tier whose width fits
     * the display.
     */
    private static final int MM_LARGE_BANNER_WIDTH = 728;
    private static final int MM_LARGE_BANNER_HEIGHT = 90;
    private static final int MM_MEDIUM_BANNER_WIDTH = 480;
    private static final int MM_MEDIUM_BANNER_HEIGHT = 60;
    private static final int MM_SMALL_BANNER_WIDTH = 320;
    private static final int MM_SMALL_BANNER_HEIGHT = 50;
    
    public GCMillennialAndroid()
    {

    }
    
    /**
     * Creates the singleton on the first call. That first call is the only time the SDK is
     * initialized with the current activity, with SDK logging at level 0 and broadcast events on.
     */
    public static GCMillennialAndroid instance()
    {
        if (s_instance == null)
        {
        	s_instance = new GCMillennialAndroid();

            MMSDK.setLogLevel(0);
        	MMSDK.setBroadcastEvents(true);
        	MMSDK.initialize(GCPluginUtilities.get_activity());
        }
        
        return s_instance;
    }

    /**
     * A null or empty name is ignored, so the previous target stays in place.
     */
    public  void set_callback_object(String object)
    {
    	if (object != null && object.length() > 0)
    	{
    		s_message_target_object = object;
    	}
    }
    
    /**
     * Builds the shared interstitial listener on first use and wires it back to the singleton.
     * After clear_interstitial_delegate, the next call builds a new one.
     */
    private static GCMillennialDelegate millennial_interstitial_delegate()
    {
        if (s_delegate == null)
        {
            s_delegate = new GCMillennialDelegate();
            s_delegate.set_generic_delegate(instance());
        }

        return s_delegate;
    }
    
    private static GCMillennialBannerDelegate millennial_banner_delegate()
    {
        if (s_banner_delegate == null)
        {
            s_banner_delegate = new GCMillennialBannerDelegate();
            s_banner_delegate.set_generic_delegate(instance());
        }

        return s_banner_delegate;
    }
    
    /**
     * Drops the cached listener so the next millennial_interstitial_delegate call creates a fresh
     * one.
     */
    public static void clear_interstitial_delegate()
    {
        if (s_delegate != null)
        {
            s_delegate.clear_receiver();
            s_delegate = null;
        }
    }
    
    public static void clear_banner_delegate()
    {
        if (s_banner_delegate != null)
        {
            s_banner_delegate.clear_receiver();
            s_banner_delegate = null;
        }
    }

    /**
     * The id is stored at once, but the MMInterstitial is created later on the UI thread. Until
     * that runnable runs, s_interstitial may still be null or the previous object.
     */
    public void  init_interstitial(final String app_id_interstitial)
    {
    	s_app_id_interstitial = app_id_interstitial;
		GCPluginUtilities.get_activity().runOnUiThread(new Runnable()
		{
			public void run()
			{
				GCPluginUtilities.LogMsg(LOG_LEVEL.DEBUG, "Initing Millennial Interstitial. ");
				s_interstitial = new MMInterstitial(GCPluginUtilities.get_activity());
				s_interstitial.setApid(app_id_interstitial);
				s_interstitial.setListener(millennial_interstitial_delegate());
			}
		});
    }
    
    /**
     * The runnable reads s_app_id_interstitial and not the parameter. If a second init call stores
     * a new id before this runnable runs, that newer id is used.
     */
    public void  init_interstitial(final String app_id_interstitial, final GCMillennialDelegate delegate)
    {
    	s_app_id_interstitial = app_id_interstitial;
		GCPluginUtilities.get_activity().runOnUiThread(new Runnable()
		{
			public void run()
			{
				GCPluginUtilities.LogMsg(LOG_LEVEL.DEBUG, "Initing Millennial Interstitial. id: " + app_id_interstitial);
				s_interstitial = new MMInterstitial(GCPluginUtilities.get_activity());
				s_interstitial.setApid(s_app_id_interstitial);
				s_interstitial.setListener(delegate);
			}
		});
    }
    
    /**
     * Only stores the id and prepares the shared listener. No view exists until banner_enable
     * builds one.
     */
    public void  init_banner(String app_id_banner)
    {
    	GCPluginUtilities.LogMsg(LOG_LEVEL.DEBUG, "Initing Millennial Banner. id: " + app_id_banner);
        s_app_id_banner = app_id_banner;
        s_banner_delegate = millennial_banner_delegate();
    }

    /**
     * banner_enable later attaches whatever listener is stored here, because
     * millennial_banner_delegate returns the stored one when it is non-null.
     */
    public void  init_banner(String app_id_banner, GCMillennialBannerDelegate delegate)
    {
    	GCPluginUtilities.LogMsg(LOG_LEVEL.DEBUG, "Initing Millennial Banner with delegate. id: " + app_id_banner);
        s_app_id_banner = app_id_banner;
        s_banner_delegate = delegate;
    }
    
    public void enable_sdk_logging(boolean enable)
    {
        // 0, as instance() sets it, turns SDK logging off again.
        MMSDK.setLogLevel(enable ? 3 : 0);
    }
    
    /**
     * If an ad is already available, requestCompleted is replayed on the listener, so the normal
     * loaded path runs without a fetch. Otherwise a fetch is started. Example: cache true and no
     * ad, so fetch, then ad_loaded sends loadedInterstitial without displaying.
     */
    public void  request_interstitial(final boolean cache)
    {
    	if (s_interstitial == null)
    	{
    		GCPluginUtilities.send_message(s_message_target_object, "failedToLoadInterstitial", "Millennial: Plugin has not been inited.");
    		GCPluginUtilities.LogMsg(LOG_LEVEL.WARNING, "Millennial has not been inited");
    	}
    	else
    	{
    		// Set before the runnable is posted, so ad_loaded, which the replay below can reach,
    		// sees the caller's choice.
    		s_cache_next_interstitial = cache;
	
    		GCPluginUtilities.LogMsg(LOG_LEVEL.DEBUG, "Requesting Interstitial.");
    		GCPluginUtilities.get_activity().runOnUiThread(new Runnable()
    		{
    			public void run()
    			{
    				if (!s_interstitial_shown && s_interstitial.isAdAvailable())
    				{
    					if (cache == false)
    					{
    						GCPluginUtilities.LogMsg(LOG_LEVEL.DEBUG, "Millennial showing a cached interstitial.");
    					}
    					// getListener returns whichever listener init installed, so a listener
    					// passed to init_interstitial also receives this replay.
    					s_interstitial.getListener().requestCompleted(s_interstitial);
    				}
    				else
    				{
    					s_interstitial.fetch();
    					s_interstitial_shown = false;
    				}
    			}
    		});
    	}
    }
    
    public void unpaused_interstitial()
    {

    }
    
    /**
     * Clears the cache flag first. A load that completes after this call is therefore displayed at
     * once by ad_loaded.
     */
    public void  show_interstitial()
    {
        GCPluginUtilities.LogMsg(LOG_LEVEL.DEBUG, "Showing millennial ad");
    	s_cache_next_interstitial = false;

    	if (s_interstitial == null)
    	{
    		GCPluginUtilities.send_message(s_message_target_object, "failedToLoadInterstitial", "Millennial: Plugin has not been inited.");
    		GCPluginUtilities.LogMsg(LOG_LEVEL.WARNING, "Millennial has not been inited");
    		
    	}
    	else
    	{
    		GCPluginUtilities.get_activity().runOnUiThread(new Runnable()
    		{
    			public void run()
    			{
    				if (s_interstitial.isAdAvailable() == false)
    				{
    					// A missing ad goes through the listener's requestFailed with a null
    					// exception, the same path a real load failure takes.
    					s_interstitial.getListener().requestFailed(s_interstitial, null);		
            			GCPluginUtilities.LogMsg(LOG_LEVEL.WARNING, "Millennial ad has not been loaded");
    				}
    				else
    				{
    					s_interstitial.display();
    				}
    			}
    		});
    	}
    }
    
    /**
     * Blocks the calling thread until the UI thread has read availability. Called on the UI thread
     * itself, runOnUiThread runs the block immediately, so the latch is already released when
     * await is reached.
     */
    public boolean has_cached_interstitial()
    {
    	if (s_interstitial == null)
    	{
			GCPluginUtilities.LogMsg(LOG_LEVEL.WARNING, "Millennial has not been inited");
			return false;
    	}
    	else
    	{
    		// Availability is read on the UI thread; the caller waits for that read before answering.
    		final CountDownLatch checked = new CountDownLatch(1);
    		GCPluginUtilities.get_activity().runOnUiThread(new Runnable()
    		{
    			public void run()
    			{
    				set_cached(s_interstitial.isAdAvailable());
    				checked.countDown();
    			}
    		});
    		try
    		{
    			checked.await();
    		}
    		catch (InterruptedException e)
    		{
    			// Restores the interrupt flag. The value returned below may then still be the
    			// result of an earlier read.
    			Thread.currentThread().interrupt();
    		}
    	}
		
		GCPluginUtilities.LogMsg(LOG_LEVEL.DEBUG, "Interstitial Cached? " + s_cache_check);
    	return s_cache_check;
    }
    
    public void set_cached(boolean ok)
    {
    	s_cache_check = ok;
    }
    
    /**
     * Unlike show_interstitial, a missing ad here sends a "No interstitial has been cached"
     * message instead of going through requestFailed.
     */
    public void show_cached_interstitial()
    {
    	if (s_interstitial == null)
    	{
    		GCPluginUtilities.send_message(s_message_target_object, "failedToLoadInterstitial", "Millennial: Plugin has not been inited.");
    		GCPluginUtilities.LogMsg(LOG_LEVEL.WARNING, "Millennial has not been inited");
    		
    	}
    	else
    	{
    		GCPluginUtilities.get_activity().runOnUiThread(new Runnable()
    		{
    			public void run()
    			{
    				if (s_interstitial.isAdAvailable() == false)
    				{
    					GCPluginUtilities.send_message(s_message_target_object,"failedToLoadInterstitial", "Millennial: No interstitial has been cached.");
            	    	GCPluginUtilities.LogMsg(LOG_LEVEL.WARNING, "Millennial ad has not been cached");
    				}
    				else
    				{
    					// show_interstitial posts another runnable, so display happens in a later
    					// UI pass that checks availability again.
    					show_interstitial();
    				}
    			}
    		});
    	}
    }
    
    public void stop()
    {
    }
    
    public void destroy()
    {
    }

    public void ad_clicked()
    {
    	GCPluginUtilities.send_message(s_message_target_object, "clickedInterstitial", "Millennial");
    }
    
    public void ad_closed()
    {
    	GCPluginUtilities.send_message(s_message_target_object, "dismissedInterstitial", "Millennial");
    }
    
    public void ad_failed_to_load()
    {
    	GCPluginUtilities.send_message(s_message_target_object, "failedToLoadInterstitial", "Millennial");
    }
    
    /**
     * Always reports the load, then displays unless the request asked for caching. Example:
     * request_interstitial(false) leaves the flag false, so the ad is shown right after
     * loadedInterstitial.
     */
    public void ad_loaded()
    {
    	GCPluginUtilities.send_message(s_message_target_object, "loadedInterstitial", "Millennial");    

    	if (!s_cache_next_interstitial)
    	{
    		show_interstitial();
    	}
    }
    
    public void ad_shown()
    {
    	GCPluginUtilities.send_message(s_message_target_object, "displayedInterstitial", "Millennial");
    }

    public void left_application()
    {
    }
    
    
    @Override
    public void interstitial_on_application_resume() {
    }
    
    /**
     * Each call builds a new view from the stored banner id and places it in a cleaned activity
     * layout. Position 0 means bottom and any other value means top. The listener is attached
     * before getAd so the first load result reaches it.
     */
    public void  banner_enable(final int banner_refresh_frequency, final int banner_position)
    {
        GCPluginUtilities.get_activity().runOnUiThread(new Runnable()
        {
            public void run()
            {
            	s_banner = get_new_banner(banner_position, s_app_id_banner);
            	
            	GCPluginUtilities.LogMsg(LOG_LEVEL.DEBUG, "GCMillennialAndroid::banner_enable ");
                RelativeLayout activity_layout = GCPluginUtilities.get_cleaned_activity_layout();
                
            	GCPluginUtilities.add_layout_to_unity(activity_layout);
            	activity_layout.addView(s_banner);
            	GCPluginUtilities.set_layout_position((banner_position == 0 ? GCPluginUtilities.ViewPosition.Bottom : GCPluginUtilities.ViewPosition.Top));
            	GCPluginUtilities.LogMsg(LOG_LEVEL.DEBUG, "GCMillennialAndroid::banner_enable ad added to view ");
            
            	// set an listener object to get error and ad success messages
                s_banner.setListener(millennial_banner_delegate());
                
                s_banner.getAd();
            }
        });
    }
    
    // get a new adview based on the screen specs and ad postion and app id
    public MMAdView get_new_banner(int banner_position, String app_id_banner)
    {
   	
    	// create a new view
    	MMAdView placement = new MMAdView(GCPluginUtilities.get_activity());
    	int placement_width;
    	int placement_height;
    	int layout_width;
    	int layout_height;
    	RelativeLayout.LayoutParams layout_params;
    
    	// the app id
    	placement.setApid(app_id_banner);
    	placement.setId(MMSDK.getDefaultAdId());

    	// what size is the screen?
    	if (GCPluginUtilities.get_display_resolution().widthPixels >= GCPluginUtilities.convert_pixel_to_dip(GCMillennialAndroid.MM_LARGE_BANNER_WIDTH))
    	{
    		// Tiers are tried largest first against the display width in pixels. Anything below
    		// the medium threshold falls back to the 320x50 tier.
    		placement_width = GCMillennialAndroid.MM_LARGE_BANNER_WIDTH;
    		placement_height = GCMillennialAndroid.MM_LARGE_BANNER_HEIGHT;
    	}
    	else if (GCPluginUtilities.get_display_resolution().widthPixels >= GCPluginUtilities.convert_pixel_to_dip(GCMillennialAndroid.MM_MEDIUM_BANNER_WIDTH))
    	{
    		placement_width = GCMillennialAndroid.MM_MEDIUM_BANNER_WIDTH;
    		placement_height = GCMillennialAndroid.MM_MEDIUM_BANNER_HEIGHT;
    	}
    	else
    	{
    		placement_width = GCMillennialAndroid.MM_SMALL_BANNER_WIDTH;
    		placement_height = GCMillennialAndroid.MM_SMALL_BANNER_HEIGHT;
    	}
    	// The SDK receives the size in dp, while the layout below receives the size converted to
    	// pixels.
    	placement.setWidth(placement_width);
    	placement.setHeight(placement_height);
    
    	// set it for this resolution
    	layout_width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, placement_width, GCPluginUtilities.get_display_resolution());
    	// applyDimension scales dp by display density. Example: 320x50 dp at density 2.0 gives a
    	// 640x100 pixel layout, and the int cast truncates any fraction.
    	layout_height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, placement_height, GCPluginUtilities.get_display_resolution());

    	layout_params = new RelativeLayout.LayoutParams(layout_width, layout_height);
    	// Same position convention as banner_enable: 0 pins the banner to the bottom, any other
    	// value to the top, centered horizontally.
    	layout_params.addRule((banner_position == 0 ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.ALIGN_PARENT_TOP));
    	layout_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
    	placement.setLayoutParams(layout_params);

    	return placement;
    }
    
    
    /**
     * The null check runs on the calling thread, while removal and nulling run later on the UI
     * thread. A banner_next runnable queued after this one therefore sees null.
     */
    public void banner_disable()
    {
        if (s_banner == null)
        {
        	GCPluginUtilities.LogMsg(LOG_LEVEL.DEBUG, "GCMillennialAndroid::banner_disable(): s_banner is null!");
            return;
        }
        
        GCPluginUtilities.get_activity().runOnUiThread(new Runnable()
        {
            public void run()
            {
            	GCPluginUtilities.LogMsg(LOG_LEVEL.DEBUG, "GCMillennialAndroid::banner_disable");
            	GCPluginUtilities.reset_activity_layout(s_banner);
            	// Because the listener is cleared, the next banner_enable builds a fresh one wired
            	// to the singleton, which replaces any listener given to init_banner.
            	clear_banner_delegate();
                s_banner = null;
            }
        });
    }
    
    /**
     * Changes visibility of the whole activity layout that holds the banner, not of the banner
     * view alone.
     */
    public void banner_show()
    {
        GCPluginUtilities.get_activity().runOnUiThread(new Runnable()
        {
            public void run()
            {
            	GCPluginUtilities.set_activity_layout_visible(true);                
            }
        });
    }
    
    public void banner_hide()
    {
        GCPluginUtilities.get_activity().runOnUiThread(new Runnable()
        {
            public void run()
            {
            	GCPluginUtilities.set_activity_layout_visible(false);
            }
        });
    }
    
    public void banner_next()
    {
        // Has no effect until banner_enable has created a view, nor once a disable queued before
        // this runnable has dropped it.
        if (s_banner != null)
        {
            GCPluginUtilities.get_activity().runOnUiThread(new Runnable()
            {
                public void run()
                {
                	if (s_banner != null) s_banner.getAd(); 
                }
            });
        }
    }
    
    /**
     * package_info is parsed as a JSON object of string values. The keys GC_PLATFORM_NAME, GC_GUID
     * and AppIdBanner are read, and a missing key becomes a null passed on. Registration with
     * GCAdCommon happens on the UI thread.
     */
    public void create_platform_banner(String package_info)
    {
		Gson gson = new Gson();
		final Map<String, String> value_table = gson.fromJson(package_info, new TypeToken<Map<String, String>>(){}.getType());
		final String platform_name = value_table.get("GC_PLATFORM_NAME");
		final String guid = value_table.get("GC_GUID");
		final String app_id_banner = value_table.get("AppIdBanner");
		
		GCPluginUtilities.get_activity().runOnUiThread(new Runnable()
		{
			public void run()
			{			
				GCAdCommon.set_platform_banner(platform_name, guid, new MillennialPlatformBanner(app_id_banner));
			}
		});
    }
    
    /**
     * Same parsing as create_platform_banner, but it reads AppIdInterstitial and registers an
     * interstitial wrapper.
     */
    public void create_platform_interstitial(String package_info)
    {
		Gson gson = new Gson();
		final Map<String, String> value_table = gson.fromJson(package_info, new TypeToken<Map<String, String>>(){}.getType());
		final String platform_name = value_table.get("GC_PLATFORM_NAME");
		final String guid = value_table.get("GC_GUID");
		final String app_id_interstitial = value_table.get("AppIdInterstitial");
    	
		GCPluginUtilities.get_activity().runOnUiThread(new Runnable()
		{
			public void run()
			{
				GCAdCommon.set_platform_interstitial(platform_name, guid, new MillennialPlatformInterstitial(app_id_interstitial));
			}
		});
    }

	/**
	 * Reports a load as "displayedBanner". The sender is not used, and GCMillennialBannerDelegate
	 * passes null.
	 */
	@Override
	public void banner_loaded(View sender) {
    	GCPluginUtilities.send_message(s_message_target_object, "displayedBanner", "Millennial");        
	}

	@Override
	public void banner_closed() {
    	GCPluginUtilities.send_message(s_message_target_object, "closedBanner", "Millennial");        
	}

	@Override
	public void banner_failed_to_load() {
    	GCPluginUtilities.send_message(s_message_target_object, "failedToLoadBanner", "Millennial");        
	}

	@Override
	public void banner_clicked() {
    	GCPluginUtilities.send_message(s_message_target_object, "clickedBanner", "Millennial");        
	}

	@Override
	public void banner_left_application() {
	}
}
