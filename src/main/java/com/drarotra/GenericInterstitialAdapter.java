package com.drarotra;

/**
 * Told by GCMoPubAndroid.unpaused_interstitial that the app resumed.
 */
public interface GenericInterstitialAdapter 
{
	public void interstitial_on_application_resume();
}
