package com.drarotra;

/**
 * Waits in GCAdCommon for the interstitial that the game has an ad SDK create.
 */
public interface PlatformInterstitialOwner 
{
	public void set_platform_interstitial(PlatformInterstitial interstitial);
}
