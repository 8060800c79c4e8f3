/*
 * MoPub custom interstitial event for the "InMobi" SDK name. loadInterstitial wraps MoPub's
 * listener, requires only "AppIdInterstitial", and requests a platform interstitial from
 * GCAdCommon. set_platform_interstitial registers the interstitial with GCMoPubAndroid, attaches
 * the wrapper as its delegate and starts loading. showInterstitial then calls show() on that same
 * object.
 */
package com.drarotra;

import android.content.Context;

import com.drarotra.GCPluginUtilities.LOG_LEVEL;
import com.mopub.mobileads.CustomEventInterstitial;

import java.util.Map;

public class CustomInterstitialInMobi extends CustomEventInterstitial implements PlatformInterstitialOwner {

	private MoPubCustomInterstitialListener m_interstitial_listener = null;
	private PlatformInterstitial m_interstitial = null;
	

	@Override
	public void loadInterstitial(Context context,
			CustomEventInterstitialListener customEventInterstitialListener, 
			Map<String, Object> localExtras, 
			Map<String, String> serverExtras) {

		m_interstitial_listener = new MoPubCustomInterstitialListener(customEventInterstitialListener);

		if (!serverExtras.containsKey("AppIdInterstitial")) {
			GCPluginUtilities.LogMsg(LOG_LEVEL.WARNING, "Did not get all required fields from server for InMobi");
			// The failure goes through the wrapper that was just created, so MoPub hears about it
			// before any platform request is made.
			m_interstitial_listener.ad_failed_to_load();
			return;
		}

		GCAdCommon.request_platform_interstitial("InMobi", serverExtras, this);	

	}

	@Override
	public void showInterstitial() {
		// This relies on set_platform_interstitial having stored an interstitial before MoPub asks
		// to show it.
		m_interstitial.show();
	}

	@Override
	public void onInvalidate() {
		if (m_interstitial != null) {
			m_interstitial.invalidate();
		}
	}

	@Override
	public void set_platform_interstitial(PlatformInterstitial interstitial) {
		GCPluginUtilities.LogMsg(LOG_LEVEL.DEBUG, "Initializing CustomInterstitialInMobi with a PlatformInterstitial created by the ad SDK");
		// The cast requires the interstitial to also implement GenericInterstitialAdapter;
		// otherwise it throws ClassCastException.
		GenericInterstitialAdapter interstitial_adapted = (GenericInterstitialAdapter)interstitial;
		GCMoPubAndroid.set_interstitial_adapter(interstitial_adapted);
		m_interstitial = interstitial;
		m_interstitial.set_generic_delegate(m_interstitial_listener);
		m_interstitial.load();
	}
}
