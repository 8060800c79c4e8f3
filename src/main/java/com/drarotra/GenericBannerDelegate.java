package com.drarotra;

import android.view.View;

/**
 * Receives a banner's events, whatever ad SDK it comes from.
 */
public interface GenericBannerDelegate 
{
	public void banner_loaded(View banner_view);
	public void banner_closed();
	public void banner_failed_to_load();
	public void banner_clicked();
	public void banner_left_application();
}
