/*
 * Implements GenericBannerDelegate by forwarding banner events to a MoPub
 * CustomEventBannerListener supplied at construction, so a PlatformBanner can report to MoPub.
 * Closes are only logged. Every failure is reported as NETWORK_NO_FILL. A loaded view is detached
 * from its current parent and handed to MoPub on the UI thread.
 */
package com.drarotra;

import android.view.View;
import android.view.ViewGroup;

import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.MoPubErrorCode;

public class MoPubCustomBannerListener implements GenericBannerDelegate
{
    /**
     * Set once in the constructor and never checked for null, so the constructor must receive a
     * listener.
     */
    private CustomEventBanner.CustomEventBannerListener m_banner_listener;

    public MoPubCustomBannerListener(CustomEventBanner.CustomEventBannerListener listener)
    {
        m_banner_listener = listener;
    }

    @Override
    public void banner_clicked()
    {
    	GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "MoPubCustomBannerListener banner_clicked");
        m_banner_listener.onBannerClicked();
    }

    @Override
    public void banner_closed()
    {
    	GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "MoPubCustomBannerListener banner_closed");
    }
    
    @Override
    public void banner_failed_to_load()
    {
    	// No failure reason reaches this method, so MoPub always receives the fixed code
    	// NETWORK_NO_FILL.
    	GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "MoPubCustomBannerListener banner_failed_to_load - using error code NETWORK_NO_FILL");
        m_banner_listener.onBannerFailed(MoPubErrorCode.NETWORK_NO_FILL);
    }

    @Override
    public void banner_loaded(final View banner_view)
    {
    	GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "MoPubCustomBannerListener banner_loaded");
    	// Posted to the UI thread because the view may be removed from its parent and handed over.
    	GCPluginUtilities.get_activity().runOnUiThread(new Runnable()
		{
			public void run() 
			{
				// A null view is reported to MoPub as a failure with NETWORK_INVALID_STATE instead
				// of as a load.
				if (banner_view == null)
        		{
        			GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.ERROR, "Banner view to send to mopub was null");
        			m_banner_listener.onBannerFailed(MoPubErrorCode.NETWORK_INVALID_STATE);
        		}
        		else
        		{
        			// A view can have only one parent. For example, the InMobi view is already in
        			// the activity layout when it arrives here, so it is removed from that layout
        			// before MoPub receives it.
        			if (banner_view.getParent() != null)
        			{
        				((ViewGroup)banner_view.getParent()).removeView(banner_view);
        			}
        			m_banner_listener.onBannerLoaded(banner_view);
        		}
			}
		});
    }

    @Override
    public void banner_left_application()
    {
    	GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "MoPubCustomBannerListener banner_left_application");
        m_banner_listener.onLeaveApplication();
    }
}
