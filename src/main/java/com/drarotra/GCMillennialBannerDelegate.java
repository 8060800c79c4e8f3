/*
 * Turns SDK RequestListener callbacks for a banner into GenericBannerDelegate calls: load success,
 * failure, overlay close and tap each forward one call. Caching and overlay launch are ignored.
 * The receiver is static, so every instance forwards to the delegate set most recently, and
 * nothing is forwarded before set_generic_delegate runs.
 */
package com.drarotra;

import com.drarotra.GCPluginUtilities.LOG_LEVEL;
import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.RequestListener;

public class GCMillennialBannerDelegate implements RequestListener
{
    private static GenericBannerDelegate s_generic_delegate;

    public void set_generic_delegate(GenericBannerDelegate object)
    {
        GCPluginUtilities.LogMsg(LOG_LEVEL.DEBUG, "Setting a generic banner delegate for millennial");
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
	}

	// Request to load an ad was successful
	@Override
	public void requestCompleted(MMAd ad) {
        GCPluginUtilities.LogMsg(LOG_LEVEL.DEBUG, "Millennial banner loaded");
        if (s_generic_delegate != null)
        {
            // Passes null as the sender, so receivers cannot tell which view loaded.
            s_generic_delegate.banner_loaded(null);
        }
	}

	// Request to load an ad failed
	@Override
	public void requestFailed(MMAd ad, MMException exception) {
        GCPluginUtilities.LogMsg(LOG_LEVEL.DEBUG, "Millennial banner Failed to load.");
        if (s_generic_delegate != null)
        {
            s_generic_delegate.banner_failed_to_load();
        }
	}

	// An ad is being closed
	@Override
	public void MMAdOverlayClosed(MMAd sender) {
		// Forwards only when the sender is null or uses this exact listener, so events from an ad
		// wired to another listener are dropped.
		if (sender == null || sender.getListener() == this)
		{
			GCPluginUtilities.LogMsg(LOG_LEVEL.DEBUG, "Millennial banner dismissed.");
			if (s_generic_delegate != null)
			{
				s_generic_delegate.banner_closed();
			}
		}
	}

	@Override
	public void onSingleTap(MMAd sender) {
		if (sender == null || sender.getListener() == this)
		{
		    GCPluginUtilities.LogMsg(LOG_LEVEL.DEBUG, "Millennial banner clicked.");
		    if (s_generic_delegate != null)
		    {
		        s_generic_delegate.banner_clicked();
		    }
		}
	}


}
