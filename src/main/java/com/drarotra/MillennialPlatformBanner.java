/*
 * Adapts a Millennial MMAdView, obtained from GCMillennialAndroid, to PlatformBanner. load() calls
 * getAd on the view. The RequestListener callbacks for completion, failure, tap and overlay close
 * are relayed to the GenericBannerDelegate when one is set. Overlay-launch and caching callbacks
 * are ignored, and invalidate does nothing.
 */
package com.drarotra;

import android.view.View;

import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.RequestListener;

public class MillennialPlatformBanner implements RequestListener, PlatformBanner
{
    private GenericBannerDelegate m_generic_delegate = null;
    private MMAdView m_ad_view = null;
    
    public MillennialPlatformBanner(String app_id_banner)
    {
        // Set the ad view
        m_ad_view = GCMillennialAndroid.instance().get_new_banner(1, app_id_banner);
        // The listener is registered as soon as the view exists, so the results of any load reach
        // this object.
        m_ad_view.setListener(this);
    }
    
    @Override
    public View get_view()
    {
    	return m_ad_view;
    }
    
    @Override
    public void load()
    {
    	m_ad_view.getAd();
    }
    
    @Override
    public void set_generic_delegate(GenericBannerDelegate delegate)
    {
    	m_generic_delegate = delegate;
    }
    
    @Override
    public void invalidate()
    {
    }

	@Override
	public void MMAdOverlayClosed(MMAd ad)
	{
        // Close and tap events are handled only when the ad is null or its listener is this
        // object; events for any other ad are ignored.
        if(ad == null || ad.getListener() == this)
        {
        	GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "MillennialPlatformBanner: Millennial banner dismissed.");
        	if (m_generic_delegate != null)
            	m_generic_delegate.banner_closed();
        }
	}

	@Override
	public void MMAdOverlayLaunched(MMAd ad)
	{
	}

	@Override
	public void MMAdRequestIsCaching(MMAd ad)
	{
	}

	@Override
	public void onSingleTap(MMAd ad)
	{
		if (ad == null || ad.getListener() == this)
        {
			GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "MillennialPlatformBanner: Millennial banner clicked.");
			if (m_generic_delegate != null)
            	m_generic_delegate.banner_clicked();
        }
	}

	@Override
	public void requestCompleted(MMAd ad) 
	{
		GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "MillennialPlatformBanner: Millennial banner loaded");
		// The stored view, not the ad argument, is passed to the delegate, so the delegate
		// receives the same view that get_view returns.
		if (m_generic_delegate != null)
			m_generic_delegate.banner_loaded(m_ad_view);
	}

	@Override
	public void requestFailed(MMAd ad, MMException exception) 
	{
		GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "MillennialPlatformBanner: Millennial banner failed to load.");
		if (m_generic_delegate != null)
            m_generic_delegate.banner_failed_to_load();
	}
}
