/*
 * Turns SDK RequestListener callbacks for the interstitial into GenericInterstitialDelegate calls:
 * overlay launch means shown, request completion means loaded, plus failure, close and tap. The
 * receiver is static and shared by every instance, and calls are dropped while it is unset.
 * GCMillennialAndroid also calls requestCompleted and requestFailed directly to replay cached or
 * missing ads.
 */
package com.drarotra;

import com.drarotra.GCPluginUtilities.LOG_LEVEL;
import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.RequestListener;

public class GCMillennialDelegate implements RequestListener
{
    private static GenericInterstitialDelegate s_generic_delegate;

    public void set_generic_delegate(GenericInterstitialDelegate object)
    {
        GCPluginUtilities.LogMsg(LOG_LEVEL.DEBUG, "Setting a generic delegate for millennial");
        s_generic_delegate = object;
    }

    public void clear_receiver()
    {
    }

	@Override
	public void MMAdRequestIsCaching(MMAd ad) {
		
	}

	@Override
	public void MMAdOverlayLaunched(MMAd ad) {
		GCPluginUtilities.LogMsg(LOG_LEVEL.DEBUG, "Millennial interstitial shown.");
		if (s_generic_delegate != null)
		{
			s_generic_delegate.ad_shown();
		}
	}

	@Override
	public void requestCompleted(MMAd ad) {
        GCPluginUtilities.LogMsg(LOG_LEVEL.DEBUG, "Millennial interstitial cached.");
        if (s_generic_delegate != null)
        {
            // In GCMillennialAndroid, ad_loaded may display the ad right away, depending on the
            // cache flag of the last request.
            s_generic_delegate.ad_loaded();
        }
	}

	@Override
	public void requestFailed(MMAd ad, MMException exception) {
        GCPluginUtilities.LogMsg(LOG_LEVEL.DEBUG, "Millennial interstitial failed to load.");
        if (s_generic_delegate != null)
        {
            s_generic_delegate.ad_failed_to_load();
        }
	}

	@Override
	public void MMAdOverlayClosed(MMAd sender) {
		// Forwards only when the sender is null or carries this exact listener. An ad wired to a
		// caller-supplied listener therefore does not trigger this instance.
		if (sender == null || sender.getListener() == this)
		{
		    GCPluginUtilities.LogMsg(LOG_LEVEL.DEBUG, "Millennial interstitial dismissed.");
		    if (s_generic_delegate != null)
		    {
		        s_generic_delegate.ad_closed();
		    }
		}
	}

	@Override
	public void onSingleTap(MMAd sender) {
		if (sender == null || sender.getListener() == this)
		{
		    GCPluginUtilities.LogMsg(LOG_LEVEL.DEBUG, "Millennial interstitial clicked.");
		    if (s_generic_delegate != null)
		    {
		        s_generic_delegate.ad_clicked();
		    }
		}
	}
}
