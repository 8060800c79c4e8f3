package com.drarotra;

/**
 * Receives an interstitial's events, whatever ad SDK it comes from.
 */
public interface GenericInterstitialDelegate 
{
	public void ad_clicked();
	public void ad_closed();
	public void ad_failed_to_load();
	public void ad_loaded();
	public void ad_shown();
	public void left_application();
}
