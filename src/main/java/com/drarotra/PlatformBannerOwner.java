package com.drarotra;

/**
 * Waits in GCAdCommon for the banner that the game has an ad SDK create.
 */
public interface PlatformBannerOwner 
{
	public void set_platform_banner(PlatformBanner banner);
}
