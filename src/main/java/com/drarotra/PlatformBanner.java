package com.drarotra;

import android.view.View;

/**
 * A banner that an ad SDK built for a MoPub custom event.
 */
public interface PlatformBanner 
{
	public View get_view();
	public void load();
	public void invalidate();
	public void set_generic_delegate(GenericBannerDelegate delegate);
}
