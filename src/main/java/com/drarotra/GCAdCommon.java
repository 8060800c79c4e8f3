/*
 * Sends requests for ad objects through a message channel and routes each reply back to its
 * requester. A request tags the caller's argument map with a random id and the platform name. It
 * records the requester under that id and sends the map as JSON to the "AdSystem" receiver. The
 * code that builds the ad then calls the matching set_ method with the same id, which looks up and
 * removes the requester and hands it the ad. Banners and interstitials use separate maps, both
 * plain HashMaps in static fields shared by every caller.
 */
package com.drarotra;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GCAdCommon 
{
    public static void request_platform_banner( String platform_name , Map< String , String > arg_table , PlatformBannerOwner requester )
    {
        // A random UUID keeps pending requests apart, so two open requests for the same platform
        // each get their own reply.
        UUID identifier = UUID.randomUUID() ;
        String id_as_string = identifier.toString() ;
        // These keys overwrite any entries of the same name in the caller's map, and
        // GCAdMobAndroid.create_platform_banner reads the same two keys back from the JSON.
        arg_table.put( "GC_GUID" , id_as_string ) ;
        arg_table.put( "GC_PLATFORM_NAME" , platform_name ) ;
        Gson gson = new Gson() ;
        String json_string = gson.toJson( arg_table ) ;
        // The owner is registered before the message goes out, so a reply that arrives during
        // send_message still finds it.
        m_banner_map.put( id_as_string , requester ) ;
        GCPluginUtilities.send_message( AD_SYSTEM_OBJECT_NAME , AD_SYSTEM_BANNER_REQUEST_METHOD , json_string ) ;
    }
    
    public static void set_platform_banner( String platform_name , String id_from_json , PlatformBanner banner )
    {
        // A null banner is only logged: the lookup continues, and an owner, if found, receives
        // null.
        if ( banner == null )
        {
            GCPluginUtilities.LogMsg( GCPluginUtilities.LOG_LEVEL.ERROR , "GCAdCommon received a null banner from ad SDK " + platform_name ) ;
        }
        
        PlatformBannerOwner owner = m_banner_map.get( id_from_json ) ;
        // Removal makes each id single-use, so a second reply with the same id finds no owner and
        // is logged as an error.
        m_banner_map.remove( id_from_json ) ;

        if ( owner == null )
        {
            GCPluginUtilities.LogMsg( GCPluginUtilities.LOG_LEVEL.ERROR , "GCAdCommon received a banner from ad SDK " + platform_name + " but it had no PlatformBannerOwner to be applied to!" ) ;
        }
        else
        {
            GCPluginUtilities.LogMsg( GCPluginUtilities.LOG_LEVEL.DEBUG , "Setting platform banner for " + platform_name ) ;
            owner.set_platform_banner( banner ) ;
        }
    }
    
    public static void request_platform_interstitial( String platform_name , Map< String , String > arg_table , PlatformInterstitialOwner requester )
    {
        UUID identifier = UUID.randomUUID() ;
        String id_as_string = identifier.toString() ;
        arg_table.put( "GC_GUID" , id_as_string ) ;
        arg_table.put( "GC_PLATFORM_NAME" , platform_name ) ;
        Gson gson = new Gson() ;
        String json_string = gson.toJson( arg_table ) ;
        // Same order as the banner request: the requester is registered before the message is
        // sent.
        m_interstitial_map.put( id_as_string , requester ) ;
        GCPluginUtilities.send_message( AD_SYSTEM_OBJECT_NAME , AD_SYSTEM_INTERSTITIAL_REQUEST_METHOD , json_string ) ;
    }
    
    public static void set_platform_interstitial( String platform_name , String id_from_json , PlatformInterstitial interstitial )
    {
        if ( interstitial == null )
        {
            GCPluginUtilities.LogMsg( GCPluginUtilities.LOG_LEVEL.ERROR , "GCAdCommon received a null interstitial from ad SDK " + platform_name ) ;
        }
                
        // A null interstitial is handled as in set_platform_interstitial's banner counterpart:
        // logged, then still passed to any owner that is found.
        PlatformInterstitialOwner owner = m_interstitial_map.get( id_from_json ) ;
        m_interstitial_map.remove( id_from_json ) ;

        if ( owner == null )
        {
            GCPluginUtilities.LogMsg( GCPluginUtilities.LOG_LEVEL.ERROR , "GCAdCommon received a interstitial from ad SDK " + platform_name + " but it had no PlatformInterstitialOwner to be applied to!" ) ;
        }
        else
        {
            GCPluginUtilities.LogMsg( GCPluginUtilities.LOG_LEVEL.DEBUG , "Setting platform interstitial for " + platform_name ) ;
            owner.set_platform_interstitial( interstitial ) ;
        }
    }
    
    /**
     * An entry stays here until a reply with its id arrives, so a request that is never answered
     * keeps its requester in the map.
     */
    private static HashMap< String , PlatformBannerOwner > m_banner_map = new HashMap< String , PlatformBannerOwner >() ;
    private static HashMap< String , PlatformInterstitialOwner > m_interstitial_map = new HashMap< String , PlatformInterstitialOwner >() ;
    private final static String AD_SYSTEM_OBJECT_NAME = "AdSystem" ;
    private final static String AD_SYSTEM_BANNER_REQUEST_METHOD = "request_banner" ;
    private final static String AD_SYSTEM_INTERSTITIAL_REQUEST_METHOD = "request_interstitial" ;
}
