/*
 * MoPub custom banner event for the "InMobi" SDK name. It hands event relaying to a
 * MoPubCustomBannerListener wrapper instead of implementing the banner delegate itself. loadBanner
 * wraps MoPub's listener before anything else, so both the missing-field failure and all later
 * banner events go through that wrapper. set_platform_banner attaches the wrapper as the banner's
 * delegate before starting the load.
 */
package com.drarotra;

import android.content.Context;

import com.drarotra.GCPluginUtilities.LOG_LEVEL;
import com.mopub.mobileads.CustomEventBanner;

import java.util.Map;

public class CustomBannerInMobi extends CustomEventBanner implements PlatformBannerOwner {

	private MoPubCustomBannerListener m_banner_listener = null;
	private PlatformBanner m_banner = null;
	
	public static final String IN_MOBI_SDK_NAME = "InMobi";

	@Override
	public void loadBanner(Context context, 
			CustomEventBanner.CustomEventBannerListener banner_listener, 
			Map<String, Object> localExtras, 
			Map<String, String> serverExtras) {

		m_banner_listener = new MoPubCustomBannerListener(banner_listener);

		if (!serverExtras.containsKey("AppIdBanner")) {
			GCPluginUtilities.LogMsg(LOG_LEVEL.WARNING, "Did not get all required fields from server for InMobi");
			m_banner_listener.banner_failed_to_load();
			return;
		}
		else {
			GCPluginUtilities.LogMsg(LOG_LEVEL.DEBUG, "MoPub loading banner ad from InMobi");
			GCAdCommon.request_platform_banner(IN_MOBI_SDK_NAME, serverExtras, this);
		}	
	}

	@Override
	public void onInvalidate()
	{
		if (m_banner != null)
		{
			// Only the platform banner is invalidated; m_banner keeps its reference.
			m_banner.invalidate();
		}
	}

	@Override
	public void set_platform_banner(PlatformBanner banner) {
		GCPluginUtilities.LogMsg(LOG_LEVEL.DEBUG, "Initializing CustomBannerInMobi with a PlatformBanner created by the ad SDK");
		m_banner = banner;
		m_banner.set_generic_delegate(m_banner_listener);
		m_banner.load();
	}
}
