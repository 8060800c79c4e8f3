/*
 * Adapts a Millennial MMInterstitial to PlatformInterstitial. The constructor binds it to the
 * activity, the app id and this listener. load() fetches an ad unless one is already cached, and
 * show() displays only a cached ad. Callbacks are relayed to the GenericInterstitialDelegate when
 * it is set: overlay launch counts as shown, overlay close as closed and a single tap as clicked.
 */
package com.drarotra;

import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.MMInterstitial;
import com.millennialmedia.android.RequestListener;

public class MillennialPlatformInterstitial implements RequestListener, PlatformInterstitial, GenericInterstitialAdapter
{
    private GenericInterstitialDelegate m_generic_delegate = null;
    private MMInterstitial m_interstitial = null;
    
    public MillennialPlatformInterstitial(String app_id_interstitial)
    {
        // Set up the interstitial
        m_interstitial = new MMInterstitial(GCPluginUtilities.get_activity());
        m_interstitial.setApid(app_id_interstitial);
        m_interstitial.setListener(this);
    }
    
    @Override
    public void set_generic_delegate(GenericInterstitialDelegate delegate)
    {
    	m_generic_delegate = delegate;
    }
    
    @Override
    public void load()
    {
    	// When an ad is already cached, requestCompleted is called directly with a null ad. The
    	// delegate still gets ad_loaded, at once, and no second fetch is made.
    	if (!m_interstitial.isAdAvailable())
    		m_interstitial.fetch();
    	else
    		requestCompleted(null); // Ad already cached, let's go
    }
    
    @Override
    public void show()
    {
    	// This is the same availability check as load. Without a cached ad nothing is displayed
    	// and only an error is logged.
    	if (!m_interstitial.isAdAvailable())
    		GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.ERROR, "MillennialPlatformInterstitial was shown without being loaded");
    	else
    		m_interstitial.display();
    }
    
    @Override
    public void invalidate()
    {
    	// Unimplemented for Millennial Ads
    }
    
    /**
     * Left empty; close events for this ad come from MMAdOverlayClosed.
     */
    @Override
    public void interstitial_on_application_resume()
    {
    }

	@Override
	public void MMAdOverlayLaunched(MMAd ad) {
		GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "Millennial interstitial shown.");
		if (m_generic_delegate != null)
			m_generic_delegate.ad_shown();
	}

	@Override
	public void requestCompleted(MMAd ad) {
		GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "Millennial interstitial loaded.");
    	if (m_generic_delegate != null)
    		m_generic_delegate.ad_loaded();
	}

	@Override
	public void requestFailed(MMAd ad, MMException exception) {
		// The exception code is only logged, and every failure reaches the delegate as
		// ad_failed_to_load.
		GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG,  "Millennial interstitial failed to load. Exception: " + exception.getCode());
    	if (m_generic_delegate != null)
    		m_generic_delegate.ad_failed_to_load();
	}

	@Override
	public void MMAdOverlayClosed(MMAd ad) {
		 // A null ad passes this filter as well, so a close with no ad attached still reports
		 // ad_closed.
		 if(ad == null || ad.getListener() == this)
        {
        	GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG,  "Millennial interstitial dismissed.");
        	if (m_generic_delegate != null)
            	m_generic_delegate.ad_closed();
        }
	}

	@Override
	public void MMAdRequestIsCaching(MMAd ad) {
	}

	@Override
	public void onSingleTap(MMAd ad)
	{
		if (ad == null || ad.getListener() == this)
        {
			GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG,  "Millennial interstitial clicked.");
			if (m_generic_delegate != null)
            	m_generic_delegate.ad_clicked();
        }
	}
}
