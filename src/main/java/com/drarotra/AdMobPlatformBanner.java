/*
 * Wraps an AdMob AdView as a PlatformBanner and turns its AdListener callbacks into
 * GenericBannerDelegate calls. The constructor builds a standard banner-sized view on the activity
 * from GCPluginUtilities and registers itself as the view's listener. load() issues a plain
 * AdRequest. The null checks drop any callback that arrives before a delegate is set.
 */
package com.drarotra;

import android.view.View;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class AdMobPlatformBanner implements PlatformBanner, GenericInterstitialAdapter, AdListener	{

	private AdView m_ad_view = null;

	/**
	 * Each banner reports to the delegate set on it, so banners that exist at the same time keep
	 * their callbacks apart.
	 */
	private GenericBannerDelegate m_generic_delegate = null;

	public AdMobPlatformBanner(String app_id_banner) {
		m_ad_view = new AdView(GCPluginUtilities.get_activity(), AdSize.BANNER, app_id_banner);
		m_ad_view.setAdListener(this);
	}

	@Override
	public View get_view() {
		return m_ad_view;
	}

	@Override
	public void invalidate() {
		// Detaching the listener stops later AdView callbacks from reaching the delegate, but the
		// view itself is left as it is.
		m_ad_view.setAdListener(null);
	}
	
	@Override
	public void interstitial_on_application_resume() {
	}

	@Override
	public void load() {
		m_ad_view.loadAd(new AdRequest());		
	}

	@Override
	public void set_generic_delegate(GenericBannerDelegate delegate) {
		m_generic_delegate = delegate;
	}

	@Override
	public void onDismissScreen(Ad ad) {
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error_code) {
		if (m_generic_delegate != null) {
			m_generic_delegate.banner_failed_to_load();
		}
	}

	@Override
	public void onLeaveApplication(Ad ad) {
		if (m_generic_delegate != null) {
			m_generic_delegate.banner_left_application();
		}
	}

	@Override
	public void onPresentScreen(Ad ad) {
		if (m_generic_delegate != null) {
			m_generic_delegate.banner_clicked();
		}
	}

	@Override
	public void onReceiveAd(Ad ad) {
		if (m_generic_delegate != null) {
			// The view is reported as null. Owners such as CustomBannerAdMob fetch it through
			// get_view() instead.
			m_generic_delegate.banner_loaded(null);
		}
	}

}
