/*
 * MoPub custom banner event for the "Millennial" SDK name that acts as its own banner delegate and
 * relays events to MoPub's listener. loadBanner stores the listener, requires "AppIdBanner", and
 * asks GCAdCommon for the platform banner. set_platform_banner registers this object as delegate
 * and flags the view for MoPub's server-sent dimensions before starting the load. The load result
 * is posted to the activity's UI thread before MoPub sees it.
 */
package com.drarotra;

import android.content.Context;
import android.view.View;

import com.drarotra.GCPluginUtilities.LOG_LEVEL;
import com.mopub.mobileads.AdViewController;
import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;

public class CustomBannerMillennial extends CustomEventBanner implements GenericBannerDelegate, PlatformBannerOwner	{

    private PlatformBanner m_banner;
    private CustomEventBannerListener m_banner_listener;
	
	public static final String MILLENNIAL_SDK_NAME = "Millennial";

	@Override
	public void loadBanner(Context context, 
			CustomEventBanner.CustomEventBannerListener banner_listener, 
			Map<String, Object> localExtras, 
			Map<String, String> serverExtras) {

		GCPluginUtilities.LogMsg(LOG_LEVEL.DEBUG, "Created CustomBannerMillennial via MoPub");
		this.m_banner_listener = banner_listener;


		if (!serverExtras.containsKey("AppIdBanner")) {
			GCPluginUtilities.LogMsg(LOG_LEVEL.ERROR, "CustomBannerMillennial did not get all required fields from server for Millennial");
			// A missing app id is reported with NETWORK_NO_FILL, the same code that
			// banner_failed_to_load uses for an ordinary failed load.
			banner_failed_to_load();
			return;
		}
		else {
			GCAdCommon.request_platform_banner(MILLENNIAL_SDK_NAME, serverExtras, this);
		}

	}

	@Override
	public void onInvalidate()
	{
		if (m_banner != null)
		{
			m_banner.invalidate();
		}
	}

	@Override
	public void banner_clicked() {
	      GCPluginUtilities.LogMsg(LOG_LEVEL.DEBUG, "CustomBannerMillennial banner_clicked");
      	  m_banner_listener.onBannerClicked();
	}

	@Override
	public void banner_closed() {
	      // A close is only logged; MoPub is not told.
	      GCPluginUtilities.LogMsg(LOG_LEVEL.DEBUG, "CustomBannerMillennial banner_closed");		
	}

	@Override
	public void banner_failed_to_load() {
	      GCPluginUtilities.LogMsg(LOG_LEVEL.DEBUG, "CustomBannerMillennial banner_failed_to_load");
          m_banner_listener.onBannerFailed(MoPubErrorCode.NETWORK_NO_FILL);
	}

	@Override
	public void banner_left_application() {
	      GCPluginUtilities.LogMsg(LOG_LEVEL.DEBUG, "CustomBannerMillennial banner_left_application");
          m_banner_listener.onLeaveApplication();
	}

	@Override
	public void banner_loaded(View view) {
	      GCPluginUtilities.LogMsg(LOG_LEVEL.DEBUG, "CustomBannerMillennial banner_loaded");
			// The null checks run later, on the UI thread. A banner or view that is null at that
			// point is reported as NETWORK_INVALID_STATE rather than passed to MoPub.
			GCPluginUtilities.get_activity().runOnUiThread(new Runnable() {
				public void run() {
				    if (m_banner == null || m_banner.get_view() == null) {
						GCPluginUtilities.LogMsg(LOG_LEVEL.ERROR, "Banner view to send to mopub was null");
						m_banner_listener.onBannerFailed(MoPubErrorCode.NETWORK_INVALID_STATE);
				    }
				    else {
						m_banner_listener.onBannerLoaded(m_banner.get_view());
				    }
				}				
			});
	}

	@Override
	public void set_platform_banner(PlatformBanner banner) {
		GCPluginUtilities.LogMsg(LOG_LEVEL.DEBUG, "Initializing CustomBannerMillennial with a PlatformBanner created by the ad SDK");
		m_banner = banner;
		m_banner.set_generic_delegate(this);
		
		final View view = m_banner.get_view();
		// The view is flagged before load(), so the setting is already in place when the loaded
		// view reaches MoPub.
		AdViewController.setShouldHonorServerDimensions(view);

		m_banner.load();
	}
}
