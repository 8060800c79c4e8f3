/*
 * Runs a Jumptap banner through one lazily created plugin object that also acts as its own generic
 * banner delegate. init_banner writes the publisher and site IDs into a shared static settings
 * object and picks the listener. banner_enable then adds the spot and refresh period, builds the
 * JtAdView on the UI thread and attaches that listener. It either places the view in the activity
 * layout or asks for the first ad. Jumptap callbacks return through GCJumptapBannerDelegate into
 * the banner_ methods here, which send named messages to the stored target object. All state is
 * static, so every instance of this class shares it.
 */
package com.drarotra;

import android.view.View;
import android.widget.RelativeLayout;

import com.jumptap.adtag.JtAdView;
import com.jumptap.adtag.JtAdWidgetSettings;
import com.jumptap.adtag.JtAdWidgetSettingsFactory;
import com.jumptap.adtag.utils.JtException;

/***********************************************************************************************************
 * Jumptap banner plugin
 **********************************************************************************************************/
public class GCJumptapAndroid implements GenericBannerDelegate {
    
    /***********************************************************************************************************
     * Singleton instance of plugin
     **********************************************************************************************************/
    
    private static GCJumptapAndroid s_instance = null;
    
    /**
     * Creates the plugin on the first call; later calls return that same object, which the default
     * listener also reports to.
     */
    public static GCJumptapAndroid instance() {
        if (s_instance == null) {
            s_instance = new GCJumptapAndroid();
        }
        return s_instance;
    }

    /***********************************************************************************************************
     * Message object - stored off because this is needed in multiple call backs
     **********************************************************************************************************/
    
    private static String s_message_target_object = "DEFAULT";
    
    /**
     * A null or empty name is ignored, so the previous target stays in place; it starts as
     * "DEFAULT" until a valid name is given.
     */
    public void set_callback_object(String target_object) {
        if (target_object != null && target_object.length() > 0) {
            s_message_target_object = target_object;
        }
    }

    /***********************************************************************************************************
     * Variables for banner delegates
     **********************************************************************************************************/
    
    private static JtAdWidgetSettings       s_jumptap_settings   = JtAdWidgetSettingsFactory.createWidgetSettings();
    /**
     * Null until the UI-thread runnable in banner_enable builds a view, and set back to null by
     * banner_disable; banner_next and banner_disable check it before queuing work.
     */
    private static JtAdView                 s_banner             = null;
    private static String                   s_app_id_banner      = "";
    private static String                   s_publisher_id_banner= "";
    private static GCJumptapBannerDelegate  s_banner_delegate;

    /**
     * Builds the default listener on first use and points its generic delegate at the singleton,
     * so Jumptap events reach the banner_ methods below. set_generic_delegate stores into a static
     * field of GCJumptapBannerDelegate, so the target is shared by all listener objects.
     */
    private static GCJumptapBannerDelegate jumptap_banner_delegate() {
        if (s_banner_delegate == null) {
            s_banner_delegate = new GCJumptapBannerDelegate();
            s_banner_delegate.set_generic_delegate(instance());
        }
        return s_banner_delegate;
    }
    
    /***********************************************************************************************************
     * Initializes the Jumptap APIs
     **********************************************************************************************************/
    
    public void init_banner(String publisher_id, String app_id_banner) {
        s_app_id_banner = app_id_banner;
        // This form passes the default listener; the three-argument form lets a caller supply its
        // own, which then replaces the stored one.
        init_banner(publisher_id, app_id_banner, jumptap_banner_delegate());
    }
    
    public void init_banner(String publisher_id, String app_id_banner, GCJumptapBannerDelegate banner_delegate) {
        GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "Initing Jumptap Banner.");

        // The application ID is the package name of the activity's application context, not a
        // value passed by the caller.
        s_jumptap_settings.setApplicationId(GCPluginUtilities.get_activity().getApplicationContext().getPackageName());
        
        GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "publisher_id_banner: "+publisher_id);
        GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "app_id_banner: "+app_id_banner);
        
        // Initializes the settings objects with the given IDs
        s_publisher_id_banner = publisher_id;
        s_app_id_banner = app_id_banner;
        
        // The publisher argument becomes the publisher ID, and the app ID is used as the Jumptap
        // site ID.
        s_jumptap_settings.setPublisherId(s_publisher_id_banner);
        s_jumptap_settings.setSiteId(s_app_id_banner);

        // banner_enable attaches whatever listener is stored here to the view it builds.
        s_banner_delegate = banner_delegate;
    }
    
    /***********************************************************************************************************
     * Sets up the banner on screen
     * Must be called before calling any other "banner_" function
     **********************************************************************************************************/
    public void banner_enable(final String placement_id, final int banner_refresh_frequency, final int banner_position, final boolean add_view) {
        
        // The spot and refresh period go into the shared settings before the runnable is queued,
        // so the JtAdView created later on the UI thread reads them. The refresh value is passed
        // through unchecked.
        s_jumptap_settings.setSpotId(placement_id);
        s_jumptap_settings.setRefreshPeriod(banner_refresh_frequency); // Set Refresh period

        // create the ad
        GCPluginUtilities.get_activity().runOnUiThread(new Runnable() 
        {
            public void run()
            {
                GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "GCJumptapAndroid::banner_enable "); 
                GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "app_id_banner: "+placement_id);
                
                // If construction throws, the failure is reported by calling the listener's
                // onNoAdFound with a null view and 0. GCJumptapBannerDelegate forwards that to
                // banner_failed_to_load, so the target gets "failedToLoadBanner". s_banner is not
                // assigned on this path.
                try {
                    s_banner = new JtAdView(GCPluginUtilities.get_activity(), s_jumptap_settings);
                } catch (JtException ex) {
                    GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "GCJumptapAndroid::"+ex.toString()); 
                    s_banner_delegate.onNoAdFound(null, 0); // onNoAdFound really just returns information as to why failed to load
                    return;
                }
                
                // The listener is attached before the view is added or refreshed, so callbacks for
                // the first ad are not missed.
                s_banner.setAdViewListener(s_banner_delegate);
                
                // When add_view is true the view goes into the cleaned-up layout and no refreshAd
                // is called here; the else branch asks for the first ad explicitly instead.
                if (add_view) {
                    // get the cleaned up activity layout
                    RelativeLayout activity_layout = GCPluginUtilities.get_cleaned_activity_layout();
                    
                    GCPluginUtilities.add_layout_to_unity(activity_layout);
                    activity_layout.addView(s_banner);
                    // A banner_position of 0 places the layout at the bottom; any other value,
                    // such as 1 or -1, places it at the top.
                    GCPluginUtilities.set_layout_position((banner_position == 0) ? GCPluginUtilities.ViewPosition.Bottom : GCPluginUtilities.ViewPosition.Top);
                    activity_layout.setVisibility(View.VISIBLE);
                    GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "GCJumptapAndroid::banner_enable ad added to view ");
                }
                else {
                    // make the first request
                    s_banner.refreshAd();
                }
            }
        });
    }
    
    /***********************************************************************************************************
     * Cleanly frees the banner and drops all references
     **********************************************************************************************************/
    public void banner_disable() {
        // Nothing is queued when no banner exists, so calling disable twice before enable is a
        // no-op.
        if (s_banner != null) {
            GCPluginUtilities.get_activity().runOnUiThread(new Runnable() 
            {
                public void run()
                {
                    GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "GCJumptapAndroid::banner_disable ");
                    GCPluginUtilities.reset_activity_layout(s_banner);
                    
                    // Checked again on the UI thread because an earlier queued disable may already
                    // have cleared the field.
                    if (s_banner != null) {
                        // Detaching the listener stops later callbacks from this view from
                        // reaching the delegate after the reference is dropped.
                        s_banner.setAdViewListener(null);
                        s_banner = null;
                    }
                }
            });
        }
    }

    /***********************************************************************************************************
     * Shows the banner if it is not already on screen
     **********************************************************************************************************/
    public void banner_show() {
        GCPluginUtilities.get_activity().runOnUiThread(new Runnable() 
        {
            public void run()
            {
                // Shows the whole activity layout, not only the banner view; this runs on the UI
                // thread because it changes views.
                GCPluginUtilities.set_activity_layout_visible(true);
            }
        });
    }
    
    /***********************************************************************************************************
     * Hides the banner if it is on screen
     **********************************************************************************************************/
    public void banner_hide() {
        GCPluginUtilities.get_activity().runOnUiThread(new Runnable() 
        {
            public void run()
            {
                // Hides the whole layout without freeing the view, so banner_show can bring back
                // the same banner.
                GCPluginUtilities.set_activity_layout_visible(false);
            }
        });
    }
    
    /***********************************************************************************************************
     *   Requests the next banner
     **********************************************************************************************************/
    public void banner_next() {
        // Does nothing before banner_enable has built a view or after banner_disable, including a
        // disable still queued on the UI thread when this runnable runs.
        if (s_banner != null) {
            GCPluginUtilities.get_activity().runOnUiThread(new Runnable() 
            {
                public void run()
                {
                    if (s_banner != null) s_banner.refreshAd();
                }
            });
        }
    }
    
    /***********************************************************************************************************
     * Generic delegates
     **********************************************************************************************************/

    /**
     * Received generic banner loaded callback
     */
    public void banner_loaded(View view) {
        GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "Banner ad loaded.");
        // The target object set through set_callback_object receives an event name plus "Jumptap",
        // which tells it which network sent the event.
        GCPluginUtilities.send_message(s_message_target_object, "loadedBanner", "Jumptap");
    }
    
    /**
     * Received generic banner closed callback
     */
   public void banner_closed() {
       GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "Banner Closed.");
       // Sends "closedBanner" to the same target in the same way as the other events.
       GCPluginUtilities.send_message(s_message_target_object, "closedBanner", "Jumptap");
   }
   
   /**
    * Received banner failed to load callback
    */
   public void banner_failed_to_load() {
       GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "Banner Failed to load.");
       // Reached from the listener's onNoAdFound and onAdError, and from a failed view
       // construction in banner_enable.
       GCPluginUtilities.send_message(s_message_target_object, "failedToLoadBanner", "Jumptap");
   }
   
   /**
    * Receive banner clicked callback
    */
   public void banner_clicked() {
       GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "Clicked Banner.");
       // Reached from the listener's onBannerClicked.
       GCPluginUtilities.send_message(s_message_target_object, "clickedBanner", "Jumptap");
   }
   
   /**
    * Received banner left application callback
    */
   public void banner_left_application() {
       GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "Leaving game.");
       // Reached from the listener's onLaunchActivity, when an ad opens another activity.
       GCPluginUtilities.send_message(s_message_target_object, "bannerLeavingApplication", "Jumptap");
   }
   
}
