/*
 * MoPub custom interstitial event for the "Chartboost" SDK name. loadInterstitial wraps MoPub's
 * listener in a MoPubCustomInterstitialListener and asks GCAdCommon for a platform interstitial.
 * set_platform_interstitial registers that interstitial with GCMoPubAndroid as the interstitial
 * adapter, attaches the wrapper as its delegate and starts the load. showInterstitial later plays
 * the ad.
 */
package com.drarotra;

import android.content.Context;

import com.drarotra.GCPluginUtilities.LOG_LEVEL;
import com.mopub.mobileads.CustomEventInterstitial;

import java.util.Map;

public class CustomInterstitialChartboost extends CustomEventInterstitial implements PlatformInterstitialOwner {

	private MoPubCustomInterstitialListener m_interstitial_listener;
	private PlatformInterstitial m_interstitial = null;
	
	private static final String CHARTBOOST_SDK_NAME = "Chartboost";

	@Override
	public void loadInterstitial(Context context,
			CustomEventInterstitialListener customEventInterstitialListener, 
			Map<String, Object> localExtras, 
			Map<String, String> serverExtras) {

		m_interstitial_listener = new MoPubCustomInterstitialListener(customEventInterstitialListener);

		// Both keys are needed; if either is missing, the load fails at once and no platform
		// interstitial is requested.
		if (!serverExtras.containsKey("AppIdInterstitial") || !serverExtras.containsKey("AppSignatureInterstitial")) {
			GCPluginUtilities.LogMsg(LOG_LEVEL.WARNING, "Did not get all required fields from server for Chartboost");
			m_interstitial_listener.ad_failed_to_load();
			return;
		}

		GCAdCommon.request_platform_interstitial(CHARTBOOST_SDK_NAME, serverExtras, this);	

	}

	@Override
	public void showInterstitial() {
		GCPluginUtilities.LogMsg(LOG_LEVEL.DEBUG, "Showing CustomInterstitialChartboost");
		if (m_interstitial != null) {
			m_interstitial.show();
		}
		else {
			// Before set_platform_interstitial has run there is nothing to show. This case is only
			// logged and MoPub is not told.
			GCPluginUtilities.LogMsg(LOG_LEVEL.ERROR, "CustomInterstitialChartboost tried to show when m_interstitial was null!");
		}
	}

	@Override
	public void onInvalidate() {
		if (m_interstitial != null) {
			m_interstitial.invalidate();
		}
	}

	@Override
	public void set_platform_interstitial(PlatformInterstitial interstitial) {
		GCPluginUtilities.LogMsg(LOG_LEVEL.DEBUG, "Initializing CustomInterstitialChartboost with a PlatformInterstitial created by the ad SDK");
		// The cast throws ClassCastException unless the PlatformInterstitial also implements
		// GenericInterstitialAdapter, as ChartboostPlatformInterstitial does.
		GenericInterstitialAdapter interstitial_adapted = (GenericInterstitialAdapter)interstitial;
		GCMoPubAndroid.set_interstitial_adapter(interstitial_adapted);
		m_interstitial = interstitial;
		m_interstitial.set_generic_delegate(m_interstitial_listener);
		m_interstitial.load();
	}
}
