/*
 * Bridges a mediation custom interstitial to an interstitial object that arrives later from
 * another part of the program. loadInterstitial checks the server extras, then asks GCAdCommon to
 * send out a request tagged with a fresh id. When that request is answered,
 * set_platform_interstitial stores the interstitial, connects it to the wrapped listener and
 * starts its load. showInterstitial and onInvalidate act on the stored interstitial only once it
 * has arrived.
 */
package com.drarotra;

import android.content.Context;

import com.mopub.mobileads.CustomEventInterstitial;

import java.util.Map;

public class CustomInterstitialPlayHaven extends CustomEventInterstitial implements PlatformInterstitialOwner 
{
	private static final String PLAYHAVEN_SDK_NAME = "PlayHaven" ;

	@Override
	public void loadInterstitial(Context context, CustomEventInterstitialListener interstitial_listener, Map<String, Object> local_extras, Map<String, String> server_extras) {
		// The wrapper is made before any check, so both failure branches can report through it,
		// and set_platform_interstitial later gives this same object to the interstitial as its
		// delegate.
		m_interstitial_listener = new MoPubCustomInterstitialListener( interstitial_listener ) ;
		
		if ( !server_extras.containsKey( "AppTokenInterstitial" ) || !server_extras.containsKey( "AppSecretInterstitial" ) )
		{
			GCPluginUtilities.LogMsg( GCPluginUtilities.LOG_LEVEL.WARNING , "Did not get all required fields from server for PlayHaven" );
            m_interstitial_listener.ad_failed_to_load() ;			
		}
		else if ( !server_extras.containsKey( "AppPlacementInterstitial" ) )
		{
			GCPluginUtilities.LogMsg( GCPluginUtilities.LOG_LEVEL.WARNING , "Did not have a placement key for PlayHaven" );
            m_interstitial_listener.ad_failed_to_load() ;			
		}
		else
		{
			// The server extras map itself is passed, so GCAdCommon writes its id and
			// platform-name keys into it before turning it into JSON.
			GCAdCommon.request_platform_interstitial( PLAYHAVEN_SDK_NAME, server_extras, this ) ;
		}
	}
	
	@Override
	public void showInterstitial() 
	{
        GCPluginUtilities.LogMsg( GCPluginUtilities.LOG_LEVEL.DEBUG , "Showing CustomInterstitialPlayHaven" ) ; 
		
		if ( m_interstitial != null )
		{
			m_interstitial.show() ; 
		}
		else
		{
			GCPluginUtilities.LogMsg( GCPluginUtilities.LOG_LEVEL.ERROR , "CustomInterstitialPlayHaven tried to show when m_interstitial was null!" ) ; 
		}
	}

	@Override
	public void onInvalidate() 
	{
		if ( m_interstitial != null )
		{
			m_interstitial.invalidate() ;
		}
	}

	@Override
	public void set_platform_interstitial(PlatformInterstitial interstitial) 
	{
		GCPluginUtilities.LogMsg( GCPluginUtilities.LOG_LEVEL.DEBUG , "Initializing CustomInterstitialPlayHaven with a PlatformInterstitial created by the ad SDK" ) ;
		// The cast throws ClassCastException if the supplied interstitial is not a
		// GenericInterstitialAdapter.
		GenericInterstitialAdapter adapter = ( GenericInterstitialAdapter )interstitial ;
		GCMoPubAndroid.set_interstitial_adapter( adapter ) ;
		m_interstitial = interstitial ;
		m_interstitial.set_generic_delegate( m_interstitial_listener ) ;
		// load comes last, after the delegate is set, so load results reach the listener.
		m_interstitial.load() ;
	}
	
	private MoPubCustomInterstitialListener m_interstitial_listener ;
	private PlatformInterstitial m_interstitial = null ;
}
