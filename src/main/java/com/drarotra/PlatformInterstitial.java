package com.drarotra;

/**
 * An interstitial that an ad SDK built for a MoPub custom event.
 */
public interface PlatformInterstitial 
{
	public void load();
	public void show();
	public void invalidate();
	public void set_generic_delegate(GenericInterstitialDelegate delegate);
}
