/*
 * MoPub custom banner event that loads an "AdMob" platform banner through GCAdCommon and relays
 * its events to MoPub. loadBanner stores MoPub's listener, checks the server extras, and passes
 * this object as the PlatformBannerOwner. set_platform_banner is where the created banner arrives:
 * this object becomes its delegate and the load starts. The GenericBannerDelegate methods
 * translate banner events into CustomEventBannerListener calls, so loadBanner must have stored
 * m_banner_listener before any of them runs.
 */
package com.drarotra;

import android.content.Context;
import android.view.View;

import com.drarotra.GCPluginUtilities.LOG_LEVEL;
import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;

public class CustomBannerAdMob extends CustomEventBanner implements GenericBannerDelegate, PlatformBannerOwner	{

    private PlatformBanner m_banner = null;
    private String ADMOB_SDK_NAME = "AdMob";
    private CustomEventBannerListener m_banner_listener;

	@Override
	public void loadBanner(Context context, 
			CustomEventBanner.CustomEventBannerListener banner_listener, 
			Map<String, Object> localExtras, 
			Map<String, String> serverExtras) {

		this.m_banner_listener = banner_listener;

		// Without "AppIdBanner" no platform banner is requested. MoPub hears NETWORK_NO_FILL
		// through banner_failed_to_load.
		if (!serverExtras.containsKey("AppIdBanner")) {
			GCPluginUtilities.LogMsg(LOG_LEVEL.WARNING, "Did not get all required fields from server for AdMob");
			banner_failed_to_load();
			return;
		}
		else {
			GCPluginUtilities.LogMsg(LOG_LEVEL.DEBUG, "MoPub loading banner ad from AdMob");
			GCAdCommon.request_platform_banner(ADMOB_SDK_NAME, serverExtras, this);
		}	
	}

	@Override
	public void onInvalidate()
	{
		if (m_banner != null)
		{
			m_banner.invalidate();
			// Clearing the reference means a banner_loaded that arrives later reports
			// NETWORK_INVALID_STATE instead of handing MoPub a torn-down view.
			m_banner = null;
		}
	}

	@Override
	public void set_platform_banner(PlatformBanner banner) {
		GCPluginUtilities.LogMsg(LOG_LEVEL.DEBUG, "Initializing CustomBannerAdMob with a PlatformBanner created by the ad SDK");
		m_banner = banner;
		// The delegate is attached before load(), so a load result cannot arrive with no one to
		// receive it.
		m_banner.set_generic_delegate(this);
		m_banner.load();
	}

	@Override
	public void banner_clicked() {
	      GCPluginUtilities.LogMsg(LOG_LEVEL.DEBUG, "CustomBannerAdMob banner_clicked");
          m_banner_listener.onBannerClicked();
	}

	@Override
	public void banner_closed() {
	      // A close is only logged; MoPub is not told.
	      GCPluginUtilities.LogMsg(LOG_LEVEL.DEBUG, "CustomBannerAdMob banner_closed");		
	}

	@Override
	public void banner_failed_to_load() {
	      GCPluginUtilities.LogMsg(LOG_LEVEL.DEBUG, "CustomBannerAdMob banner_failed_to_load");
          m_banner_listener.onBannerFailed(MoPubErrorCode.NETWORK_NO_FILL);
	}

	@Override
	public void banner_left_application() {
	      GCPluginUtilities.LogMsg(LOG_LEVEL.DEBUG, "CustomBannerAdMob banner_left_application");
          m_banner_listener.onLeaveApplication();
	}

	@Override
	public void banner_loaded(View view) {
	      GCPluginUtilities.LogMsg(LOG_LEVEL.DEBUG, "CustomBannerAdMob banner_loaded");
	      if (m_banner == null) {
	          GCPluginUtilities.LogMsg(LOG_LEVEL.ERROR, "New setup Banner view to send to mopub was null");
	          m_banner_listener.onBannerFailed(MoPubErrorCode.NETWORK_INVALID_STATE);
	      }
	      else {
	          // The view argument is ignored. MoPub gets the view the platform banner itself
	          // exposes through get_view().
	          m_banner_listener.onBannerLoaded(m_banner.get_view());
	      }
	}
}
