/*
 * Wraps an InMobi IMAdView as a PlatformBanner. The constructor builds the view, adds it to an
 * activity layout that is attached to Unity, positions that layout, and gives the view an ad
 * request that carries one extra parameter. load() then asks the view for a new ad. Each
 * IMAdListener callback is logged and relayed to the GenericBannerDelegate stored by
 * set_generic_delegate. Callbacks that arrive before a delegate is set are only logged.
 * invalidate() passes the view to GCPluginUtilities to reset the activity layout.
 */
package com.drarotra;

import android.view.View;
import android.widget.RelativeLayout;

import com.inmobi.androidsdk.IMAdListener;
import com.inmobi.androidsdk.IMAdRequest;
import com.inmobi.androidsdk.IMAdView;

import java.util.HashMap;
import java.util.Map;

public class InMobiPlatformBanner implements PlatformBanner, IMAdListener
{
    /**
     * Stays null until set_generic_delegate is called, so every callback checks it before
     * forwarding.
     */
    private GenericBannerDelegate m_generic_delegate = null;
    private IMAdView m_view = null;

    /**
     * Key and value of the single extra parameter that the constructor puts on the view's ad
     * request.
     */
    public static final String IN_MOBI_PARAMETER_KEY = "tp";
    public static final String IN_MOBI_PARAMETER_VALUE = "c_mopub";
    
    public InMobiPlatformBanner(String app_id_banner, GCPluginUtilities.ViewPosition position)
    {
		// set up the IMAdView the way we want it
		m_view = new IMAdView(GCPluginUtilities.get_activity(), 15, app_id_banner);
		RelativeLayout activity_layout = GCPluginUtilities.get_cleaned_activity_layout();
		
		// The layout is attached to Unity and given the ad view before set_layout_position places
		// it on screen.
		GCPluginUtilities.add_layout_to_unity(activity_layout);
		activity_layout.addView(m_view);
		
		GCPluginUtilities.set_layout_position(position);

		m_view.setIMAdListener(this);
		
		// The parameter goes on the view's existing request when it has one, and otherwise on a
		// new request set on the view, so later loads carry it either way.
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put(IN_MOBI_PARAMETER_KEY, IN_MOBI_PARAMETER_VALUE);
		
		if (m_view.getIMAdRequest() != null) {
			m_view.getIMAdRequest().setRequestParams(requestParams);
		} else {
			IMAdRequest request = new IMAdRequest();
			request.setRequestParams(requestParams);
			m_view.setIMAdRequest(request);
		}
    }
    
    @Override
    public void set_generic_delegate(GenericBannerDelegate delegate)
    {
    	m_generic_delegate = delegate;
    }

    @Override
    public View get_view()
    {
    	return m_view;
    }
    
    @Override
    public void invalidate()
    {
    	GCPluginUtilities.reset_activity_layout(m_view);
    }
    
    @Override
    public void load()
    {
    	m_view.loadNewAd();
    }

	@Override
	public void onDismissAdScreen(IMAdView view) 
	{
		GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "InMobiPlatformBanner onDismissAdScreen (banner closed)");
		if (m_generic_delegate != null)
			m_generic_delegate.banner_closed();
	}
	
	@Override
	public void onAdRequestCompleted(IMAdView view)
	{
		GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "InMobiPlatformBanner onAdRequestCompleted (banner loaded)");
		if (m_generic_delegate != null)
    		m_generic_delegate.banner_loaded(view);
	}
	
	@Override
	public void onShowAdScreen(IMAdView view)
	{
		GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "InMobiPlatformBanner onShowAdScreen (banner clicked)");
		if (m_generic_delegate != null)
    		m_generic_delegate.banner_clicked();
	}
	
	@Override
	public void onLeaveApplication(IMAdView view)
	{
		GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "InMobiPlatformBanner onLeaveApplication (ad click resulted in exit)");
		if (m_generic_delegate != null)
			m_generic_delegate.banner_left_application();
	}

	@Override
	public void onAdRequestFailed(IMAdView view, IMAdRequest.ErrorCode error_code)
	{
		// Every failure becomes the single banner_failed_to_load event, and error_code reaches
		// only the log.
		GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "InMobiPlatformBanner onAdRequestFailed (banner failed to load) with error " + error_code);
		if (m_generic_delegate != null)
			m_generic_delegate.banner_failed_to_load();
	}
}
