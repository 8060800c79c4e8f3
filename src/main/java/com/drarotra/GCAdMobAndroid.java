/*
 * Drives one banner view from the Google ads library for the host app and forwards banner events
 * to a named callback object as messages. Its state sits in static fields, so every caller shares
 * one banner, one app id, one listener and one message target. The usual order is: init_banner
 * stores the app id, banner_enable builds a fresh view in a cleaned layout and loads it,
 * banner_show and banner_hide toggle the layout, banner_next reloads, and banner_disable removes
 * it. View work is posted to the UI thread. create_platform_banner answers GCAdCommon requests.
 */
package com.drarotra;

import android.view.View;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class GCAdMobAndroid implements GenericBannerDelegate
{
    private static GCAdMobAndroid s_instance ;
    
    private static AdView s_banner = null ;
    private static String s_app_id_banner = "" ;
    private static GCAdMobBannerDelegate s_banner_delegate ;
    /**
     * Event messages go to this name until set_callback_object replaces it; null or empty names
     * are ignored there.
     */
    private static String s_message_target_object = "DEFAULT" ;
    
    // Lazily created singleton
    public static GCAdMobAndroid instance()
    {
        if(s_instance == null) 
        {
            s_instance = new GCAdMobAndroid();
        }
        else 
        {
            return s_instance;
        }
        
        return s_instance;
    }
       
    /**
     * Builds the default listener once and points its generic delegate at the singleton, so load,
     * failure and click events reach the callback methods below. Later calls return the same
     * listener until clear_banner_delegate drops it.
     */
    private static GCAdMobBannerDelegate admob_banner_delegate()
    {
        if(s_banner_delegate == null)
        {
            s_banner_delegate = new GCAdMobBannerDelegate();
            s_banner_delegate.set_generic_delegate( instance() ) ;
        }
        
        return s_banner_delegate;
    }
    
    public static void clear_banner_delegate()
    {   
        // Acts only while a banner exists: it detaches the listener from the view and drops the
        // cached one, so the next admob_banner_delegate call builds a new listener.
        if(s_banner != null)
        {
            s_banner.setAdListener(null);
            s_banner_delegate = null;
        }
    }
    
    public void init_banner(String app_id_banner)
    {
        GCPluginUtilities.LogMsg( GCPluginUtilities.LOG_LEVEL.DEBUG , "Initing AdMob Banner. " ) ; 
        s_app_id_banner = app_id_banner;
        // Creates or reuses the default listener now, so banner_enable can attach it.
        s_banner_delegate = admob_banner_delegate();
    }
    
    public void init_banner(String app_id_banner, GCAdMobBannerDelegate delegate)
    {
        GCPluginUtilities.LogMsg( GCPluginUtilities.LOG_LEVEL.DEBUG , "Initing AdMob Banner. " ) ; 
        s_app_id_banner = app_id_banner;
        // set_generic_delegate is not called here; because that delegate field is static, events
        // go to whichever delegate was last set on any GCAdMobBannerDelegate.
        s_banner_delegate = delegate;
    }
    
    public void banner_enable(final int banner_refresh_frequency, final int banner_position)
    {               
        // The parameters are final because the runnable captures them and runs later on the UI
        // thread.
        GCPluginUtilities.get_activity().runOnUiThread( new Runnable() 
        {
            public void run() 
            {
                GCPluginUtilities.LogMsg( GCPluginUtilities.LOG_LEVEL.DEBUG , "GCAdMobAndroid::banner_enable " ) ;
                
                // Create a new banner every time enable is called.
                s_banner = GCAdMobAndroid.this.get_new_banner() ;
                
                // The layout comes back emptied of earlier views and is attached to the host view
                // tree before the new banner is added.
                RelativeLayout layout = GCPluginUtilities.get_cleaned_activity_layout() ;
                GCPluginUtilities.add_layout_to_unity( layout ) ;
                layout.addView( s_banner ) ;                
                // Position 0 places the layout at the bottom; any other value, for example 1,
                // places it at the top.
                GCPluginUtilities.set_layout_position( banner_position == 0 ? GCPluginUtilities.ViewPosition.Bottom : GCPluginUtilities.ViewPosition.Top) ;
                GCPluginUtilities.LogMsg( GCPluginUtilities.LOG_LEVEL.DEBUG , "GCAdMobAndroid::banner_enable ad added to view" ) ;
                
                // The listener is set before loadAd so the first load result is delivered; after
                // banner_disable cleared the delegate, the default one is made again.
                s_banner.setAdListener( admob_banner_delegate() ) ;
                
                s_banner.loadAd(new AdRequest());
            }
        });
    }
    
    public AdView get_new_banner() 
    {
        // Uses the app id that init_banner stored most recently.
        return new AdView( GCPluginUtilities.get_activity(), AdSize.BANNER, s_app_id_banner) ;
    }
    
    public void banner_disable()
    {
        // This null check runs on the calling thread, while the removal itself runs later on the
        // UI thread.
        if(s_banner == null)
        {
            GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "Banner null");
        }
        else
        {
            GCPluginUtilities.get_activity().runOnUiThread( new Runnable() 
            {
                public void run() 
                {
                    GCPluginUtilities.LogMsg( GCPluginUtilities.LOG_LEVEL.DEBUG , "GCAdMobAndroid::banner_disable" ) ;
                    // The view is removed first, and clear_banner_delegate must run while s_banner
                    // is still set, because it does nothing once the field is null.
                    GCPluginUtilities.reset_activity_layout( s_banner ) ;
                    
                    GCAdMobAndroid.clear_banner_delegate();
                    s_banner = null;
                }
            });
        }
    }
    
    public void banner_show()
    {
        GCPluginUtilities.get_activity().runOnUiThread( new Runnable() 
        {
            public void run() 
            {
                // Shows or hides the whole layout, not just the banner view.
                GCPluginUtilities.set_activity_layout_visible( true );
            }
        });
    }
    
    public void banner_hide()
    {
        GCPluginUtilities.get_activity().runOnUiThread( new Runnable() 
        {
            public void run() 
            {
                GCPluginUtilities.set_activity_layout_visible( false );
            }
        });
    }
    
    public void banner_next()
    {
        GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "Banner null?");
        // Reloads only if a banner exists, using a fresh AdRequest each time; checked again when the
        // runnable runs, as a disable queued before it may have cleared the banner.
        if(s_banner != null)
        {
            GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "Banner not null");
            GCPluginUtilities.get_activity().runOnUiThread( new Runnable() 
            {
                public void run() 
                {
                    if(s_banner != null) s_banner.loadAd(new AdRequest()) ;
                }
            });
        }
    }
    
    public void set_callback_object( String gameobject_name )
    {
        if(gameobject_name != null && gameobject_name.length() > 0)
        {
            s_message_target_object = gameobject_name;
        }
    }
    
    public void create_platform_banner( String json_string )
    {
        Gson gson = new Gson() ;
        // The payload is parsed as a flat string-to-string map, the shape that GCAdCommon sends.
        Map< String , String > arg_table = gson.fromJson( json_string , new TypeToken< Map< String , String > >(){}.getType() ) ;
        final String platform_name = arg_table.get( "GC_PLATFORM_NAME" ) ;
        final String guid = arg_table.get( "GC_GUID" ) ;
        final String app_id_banner = arg_table.get("AppIdBanner");
        // The keys are read on the calling thread; the banner object is built and delivered
        // through GCAdCommon on the UI thread.
        GCPluginUtilities.get_activity().runOnUiThread( new Runnable() 
        {
            public void run() 
            {
                GCAdCommon.set_platform_banner( platform_name , guid , new AdMobPlatformBanner( app_id_banner ) ) ;
            }
        });
    }
    
    @Override
    public void banner_loaded(View banner) 
    {
        // The view argument is not used; GCAdMobBannerDelegate passes null here.
        GCPluginUtilities.LogMsg( GCPluginUtilities.LOG_LEVEL.DEBUG , "Caching Complete." ) ; 

        // Each event method below follows the same pattern: a debug log, then a message named
        // after the event with "AdMob" as its argument.
        GCPluginUtilities.send_message( s_message_target_object, "loadedBanner", "AdMob" ) ;
    }

    @Override
    public void banner_closed() 
    {
        GCPluginUtilities.LogMsg( GCPluginUtilities.LOG_LEVEL.DEBUG , "Banner Closed." ) ; 

        GCPluginUtilities.send_message( s_message_target_object, "closedBanner", "AdMob" ) ;
    }

    @Override
    public void banner_failed_to_load() 
    {
        GCPluginUtilities.LogMsg( GCPluginUtilities.LOG_LEVEL.DEBUG , "Banner Failed to load." ) ; 

        GCPluginUtilities.send_message( s_message_target_object, "failedToLoadBanner", "AdMob" ) ;
    }

    @Override
    public void banner_clicked() 
    {
        GCPluginUtilities.LogMsg( GCPluginUtilities.LOG_LEVEL.DEBUG , "Clicked Banner." ) ; 

        GCPluginUtilities.send_message( s_message_target_object, "clickedBanner", "AdMob" ) ;
    }

    @Override
    public void banner_left_application() 
    {
        GCPluginUtilities.LogMsg( GCPluginUtilities.LOG_LEVEL.DEBUG , "Left App Via Banner." ) ; 

        GCPluginUtilities.send_message( s_message_target_object, "bannerLeavingApplication", "AdMob" ) ;
    }
}
