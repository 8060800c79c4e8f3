/*
 * Wraps the shared Chartboost SDK object behind one lazily created instance, so callers can init
 * the SDK, cache and show interstitials and pass activity lifecycle events on to it. Each SDK call
 * that touches the activity is posted to the UI thread through GCPluginUtilities. m_has_inited
 * gates the cache, show, check and lifecycle calls. Ad events come back through
 * GCChartboostDelegate, which is given this instance as its generic delegate, and the ad_* methods
 * forward each one as a named message labelled "Chartboost" to the callback object. init must run
 * first, and after destroy it must run again.
 */
package com.drarotra;

import com.chartboost.sdk.Chartboost;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class GCChartboostAndroid implements GenericInterstitialDelegate, GenericInterstitialAdapter 
{
    /**
     * Fetched once by chartboost_singleton; stays null while the SDK returns none, so each later
     * call asks again.
     */
    private static Chartboost s_chartboost;
    /**
     * Built once by chartboost_delegate and handed to onCreate by the two-argument init only.
     */
    private static GCChartboostDelegate s_delegate;
    /**
     * Per instance, but instance() hands out a single object, so this acts as the global init
     * state: set by init, cleared by destroy.
     */
    private boolean m_has_inited = false;
    private static GCChartboostAndroid s_instance;
    /**
     * Target name passed to send_message for every event; stays "DEFAULT" until
     * set_callback_object gets a non-empty name.
     */
    private static String s_message_target_object = "DEFAULT";

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static GCChartboostAndroid instance()
    {
        if( s_instance == null )
            s_instance = new GCChartboostAndroid();

        return s_instance;
    }

    public void set_callback_object(String name)
    {
        // Null or empty names are ignored, so the previous target is kept.
        if (name != null && name.length() > 0)
            s_message_target_object = name;
    }

    /**
     * Keeps the SDK's shared object after the first successful fetch; while the SDK yields null,
     * every call logs an error and returns null.
     */
    private static Chartboost chartboost_singleton ()
    {
        if (s_chartboost == null)
            s_chartboost = Chartboost.sharedChartboost();

        if (s_chartboost == null)
            GCPluginUtilities.LogMsg (GCPluginUtilities.LOG_LEVEL.ERROR, "Could not get shared chartboost object.");

        return s_chartboost;
    }

    /**
     * Creates the delegate once and sets instance() as its generic delegate, so SDK events handed
     * to it can reach this class.
     */
    private static GCChartboostDelegate chartboost_delegate()
    {
        if (s_delegate == null) {
            s_delegate = new GCChartboostDelegate();
            s_delegate.set_generic_delegate(GCChartboostAndroid.instance());
        }
        return s_delegate;
    }

    /**
     * Posts onCreate, startSession and onStart, in that order, to the UI thread, so the session
     * starts only after the SDK has the activity and keys. m_has_inited is set as soon as the
     * block is posted, so later calls pass the check even before the block has run.
     */
    public void init (final String appId, final String appSignature)
    {
        GCPluginUtilities.LogMsg (GCPluginUtilities.LOG_LEVEL.DEBUG, "Initing Chartboost. ");
        GCPluginUtilities.get_activity().runOnUiThread (new Runnable () 
            {
                public void run ()
                {
                    chartboost_singleton().onCreate (GCPluginUtilities.get_activity(), appId, appSignature, chartboost_delegate());
                    chartboost_singleton().startSession();
                    chartboost_singleton().onStart(GCPluginUtilities.get_activity());
                }
            });
        
        m_has_inited = true;
    }

    /**
     * Runs the same sequence as the two-argument init, but gives the SDK the caller's delegate
     * instead of the shared one.
     */
    public void init (final String appId, final String appSignature, final GCChartboostDelegate delegate)
    {
        GCPluginUtilities.LogMsg (GCPluginUtilities.LOG_LEVEL.DEBUG, "Initing Chartboost. ");
        GCPluginUtilities.get_activity().runOnUiThread (new Runnable () 
            {
                public void run ()
                {
                    chartboost_singleton().onCreate (GCPluginUtilities.get_activity(), appId, appSignature, delegate);
                    chartboost_singleton().startSession();
                    chartboost_singleton().onStart(GCPluginUtilities.get_activity());
                }
            });
        
        m_has_inited = true;
    }

    /**
     * With cache true, an already cached ad is reported at once by calling the SDK delegate's
     * didCacheInterstitial(null); otherwise the SDK is asked to cache one. With cache false the ad
     * is shown at once, and the cached check only decides whether to log.
     */
    public void request_interstitial (boolean cache)
    {
        if (!m_has_inited) {
            GCPluginUtilities.LogMsg (GCPluginUtilities.LOG_LEVEL.WARNING, "Chartboost has not been inited.");
        } else {
            if (cache) {
                if (has_cached_interstitial()) {
                    chartboost_singleton().getDelegate().didCacheInterstitial(null);
                } else {
                    cache_interstitial ();
                }
            } else {
                if (has_cached_interstitial()) {
                    GCPluginUtilities.LogMsg (GCPluginUtilities.LOG_LEVEL.DEBUG, "Chartboost showing a cached interstitial.");
                }
                show_interstitial ();
            }    
        }
    }

    // don't cache the interstitial
    public void show_interstitial ()
    {
        if (!m_has_inited) {
            GCPluginUtilities.LogMsg (GCPluginUtilities.LOG_LEVEL.WARNING, "Chartboost has not been inited.");
        } else {
            GCPluginUtilities.get_activity().runOnUiThread (new Runnable () 
                {
                    public void run ()
                    {
                        chartboost_singleton().showInterstitial ();
                    }
                });
        }
    }

    /**
     * Called only from request_interstitial, whose flag check has already passed; the caching call
     * is posted to the UI thread.
     */
    private void cache_interstitial ()
    {
        if (!m_has_inited) {
            GCPluginUtilities.LogMsg (GCPluginUtilities.LOG_LEVEL.WARNING, "Chartboost has not been inited.");
        } else {
            GCPluginUtilities.LogMsg (GCPluginUtilities.LOG_LEVEL.DEBUG, "Caching Interstitial.");

            GCPluginUtilities.get_activity().runOnUiThread (new Runnable () 
                {
                    public void run ()
                    {
                        chartboost_singleton().cacheInterstitial ();
                    }
                });
        }
    }

    /**
     * Returns false without asking the SDK when not inited, which sends show_cached_interstitial
     * into its failure branch. The SDK query runs on the calling thread rather than being posted.
     */
    public boolean has_cached_interstitial ()
    {
        boolean has_interstitial = false;
        if (!m_has_inited) {
            GCPluginUtilities.LogMsg (GCPluginUtilities.LOG_LEVEL.WARNING, "Chartboost has not been inited.");
        } else {
            GCPluginUtilities.LogMsg (GCPluginUtilities.LOG_LEVEL.DEBUG, "Checking for Cached Interstitial.");
            has_interstitial = chartboost_singleton().hasCachedInterstitial();
        }

        return has_interstitial;
    }

    /**
     * Shows only when has_cached_interstitial is true; otherwise the callback object gets
     * failedToLoadInterstitial, including when init has not run.
     */
    public void show_cached_interstitial ()
    {
        if (has_cached_interstitial ())
            show_interstitial ();
        else {
            GCPluginUtilities.LogMsg (GCPluginUtilities.LOG_LEVEL.WARNING, "Chartboost has not cached an interstitial");
            GCPluginUtilities.send_message (s_message_target_object, "failedToLoadInterstitial", "Chartboost");
        }    
    }

    /**
     * Not gated by m_has_inited, so the back press reaches the SDK even before init.
     */
    public void back_button_pressed ()
    {
        GCPluginUtilities.get_activity().runOnUiThread (new Runnable () 
            {
                public void run ()
                {
                    chartboost_singleton().onBackPressed();
                }
            });
    }

    /**
     * Repeats the onStart that init sends as its last step, for restarting after stop.
     */
    public void start_chartboost ()
    {
        if (!m_has_inited) {
            GCPluginUtilities.LogMsg (GCPluginUtilities.LOG_LEVEL.WARNING, "Chartboost has not been inited.");
        } else {
            GCPluginUtilities.get_activity().runOnUiThread (new Runnable () 
                {
                    public void run ()
                    {
                        chartboost_singleton().onStart (GCPluginUtilities.get_activity());
                    }
                });
        }
    }

    public void stop ()
    {
        if (!m_has_inited) {
            GCPluginUtilities.LogMsg (GCPluginUtilities.LOG_LEVEL.WARNING, "Chartboost has not been inited.");
        } else {
            GCPluginUtilities.get_activity().runOnUiThread (new Runnable () 
                {
                    public void run ()
                    {
                        chartboost_singleton().onStop (GCPluginUtilities.get_activity());
                    }
                });

        }
    }
    /**
     * Posts onDestroy and clears the flag at once, so every gated call warns until init runs
     * again.
     */
    public void destroy ()
    {

        if (!m_has_inited) {
            GCPluginUtilities.LogMsg (GCPluginUtilities.LOG_LEVEL.WARNING, "Chartboost has not been inited.");
        } else {
            GCPluginUtilities.get_activity().runOnUiThread (new Runnable () 
                {
                    public void run ()
                    {
                        chartboost_singleton().onDestroy (GCPluginUtilities.get_activity());
                    }
                });
            m_has_inited = false;
        }    
    }

    /**
     * Detaches the SDK delegate; catching NoSuchMethodError lets this run against an SDK without
     * setDelegate, logging a warning instead of throwing.
     */
    public void clear_chartboost_delegate ()
    {
        try {
            chartboost_singleton().setDelegate(null);
        } catch (NoSuchMethodError e) {
            GCPluginUtilities.LogMsg (GCPluginUtilities.LOG_LEVEL.WARNING, "Chartboost: NoSuchMethod on Chartboost.sharedChartboost().setDelegate");
        }
    }

    public void unpaused_interstitial() {
        
    }

    /**
     * Parses ad_params with Gson as a JSON object of string pairs and reads GC_PLATFORM_NAME and
     * GC_GUID, each null when absent. The new ChartboostPlatformInterstitial is created and
     * registered with GCAdCommon on the UI thread.
     */
    public void create_platform_interstitial(String ad_params) {
        Gson gson = new Gson();
        Type map_type = new TypeToken<Map<String, String>>(){}.getType();
        Map<String, String> value_table = gson.fromJson(ad_params, map_type);
        final String platform_name = value_table.get("GC_PLATFORM_NAME");
        final String guid = value_table.get("GC_GUID");
        GCPluginUtilities.get_activity().runOnUiThread(new Runnable() {
            public void run() {
                GCAdCommon.set_platform_interstitial(platform_name, guid, new ChartboostPlatformInterstitial());
            }
        });
    }

	/**
	 * Each ad_* callback sends one message name to the callback object with "Chartboost" as its
	 * argument: clicked, dismissed, failed, loaded or displayed.
	 */
	@Override
	public void ad_clicked() {
		GCPluginUtilities.send_message (s_message_target_object, "clickedInterstitial", "Chartboost");
		
	}

	@Override
	public void ad_closed() {
		GCPluginUtilities.send_message (s_message_target_object, "dismissedInterstitial", "Chartboost");
		
	}

	@Override
	public void ad_failed_to_load() {
		GCPluginUtilities.send_message (s_message_target_object, "failedToLoadInterstitial", "Chartboost");
	}

	@Override
	public void ad_loaded() {
		GCPluginUtilities.send_message (s_message_target_object, "loadedInterstitial", "Chartboost");
	}

	@Override
	public void ad_shown() {
		GCPluginUtilities.send_message (s_message_target_object, "displayedInterstitial", "Chartboost");
		
	}

    /**
     * left_application and interstitial_on_application_resume take no action for this SDK.
     */
    @Override
    public void left_application() {}
    
    @Override
    public void interstitial_on_application_resume() {}
}
