/*
 * MoPub custom interstitial event for the "Millennial" SDK name. loadInterstitial wraps MoPub's
 * listener, requires "AppIdInterstitial", and asks GCAdCommon for a platform interstitial, passing
 * this object as its owner. set_platform_interstitial registers the interstitial with
 * GCMoPubAndroid as an adapter, attaches the wrapper as its delegate and starts loading.
 * showInterstitial and onInvalidate then act on that stored interstitial.
 */
package com.drarotra;

import android.content.Context;

import com.drarotra.GCPluginUtilities.LOG_LEVEL;
import com.mopub.mobileads.CustomEventInterstitial;

import java.util.Map;

public class CustomInterstitialMillennial extends CustomEventInterstitial implements PlatformInterstitialOwner {

	private MoPubCustomInterstitialListener m_interstitial_listener = null;
	private PlatformInterstitial m_interstitial = null;
	
	@Override
	public void loadInterstitial(Context context,
			CustomEventInterstitialListener customEventInterstitialListener, 
			Map<String, Object> localExtras, 
			Map<String, String> serverExtras) {

		GCPluginUtilities.LogMsg(LOG_LEVEL.DEBUG, "Created CustomInterstitialMillennial via MoPub");
		m_interstitial_listener = new MoPubCustomInterstitialListener(customEventInterstitialListener);

		if (!serverExtras.containsKey("AppIdInterstitial")) {
			GCPluginUtilities.LogMsg(LOG_LEVEL.ERROR, "Did not get all required fields from server for Millennial");
			// The failure goes through the wrapper, and no platform interstitial is requested.
			m_interstitial_listener.ad_failed_to_load();
			return;
		}

		GCAdCommon.request_platform_interstitial("Millennial", serverExtras, this);	

	}

	@Override
	public void set_platform_interstitial(PlatformInterstitial interstitial) {
		GCPluginUtilities.LogMsg(LOG_LEVEL.DEBUG, "Initializing CustomInterstitialMillennial with a PlatformInterstitial created by the ad SDK");
		GenericInterstitialAdapter interstitial_adapted = (GenericInterstitialAdapter)interstitial;
		GCMoPubAndroid.set_interstitial_adapter(interstitial_adapted);
		m_interstitial = interstitial;
		// The wrapper is attached before load(), so a load that completes right away still reaches
		// MoPub.
		m_interstitial.set_generic_delegate(m_interstitial_listener);
		m_interstitial.load();
	}
	@Override
	public void showInterstitial() {
		GCPluginUtilities.LogMsg(LOG_LEVEL.DEBUG, "Showing CustomInterstitialMillennial");
		if (m_interstitial != null) {
			m_interstitial.show();
		}
		else {
			// Before set_platform_interstitial has run there is nothing to show. This case is only
			// logged and MoPub is not told.
			GCPluginUtilities.LogMsg(LOG_LEVEL.ERROR, "CustomInterstitialMillennial tried to show when m_interstitial was null!");
		}
	}

	@Override
	public void onInvalidate() {
		if (m_interstitial != null) {
			// Only the platform interstitial is invalidated; m_interstitial keeps its reference.
			m_interstitial.invalidate();
		}
	}
}
