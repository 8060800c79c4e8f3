/*
 * Adapts the shared Chartboost instance to the PlatformInterstitial interface and forwards its
 * delegate callbacks to a GenericInterstitialDelegate. load() takes the shared delegate slot, then
 * either reports an already cached interstitial at once or starts caching. The outcome of caching
 * arrives through didCacheInterstitial or didFailToLoadInterstitial, and show() then plays the
 * cached ad. The shared instance holds one delegate, so the last object to call load() receives
 * all callbacks. invalidate() clears that slot only while this object still holds it. The
 * more-apps methods all return false or do nothing.
 */
package com.drarotra;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.drarotra.GCPluginUtilities.LOG_LEVEL;

public class ChartboostPlatformInterstitial implements PlatformInterstitial, ChartboostDelegate, GenericInterstitialAdapter {

	private GenericInterstitialDelegate m_generic_delegate = null;

	@Override
	public void interstitial_on_application_resume() {
	}

	@Override
	public void invalidate() {		
		// The identity check keeps one adapter's teardown from unhooking a different adapter that
		// has since taken the shared delegate.
		if (Chartboost.sharedChartboost().getDelegate() == this) {
			Chartboost.sharedChartboost().setDelegate(null);
		}
	}

	@Override
	public void load() {
		GCPluginUtilities.LogMsg(LOG_LEVEL.DEBUG, "ChartboostPlatformInterstitial load");
		// The delegate is set before any caching starts, so that didCacheInterstitial and
		// didFailToLoadInterstitial reach this object.
		Chartboost.sharedChartboost().setDelegate(this);
		if (Chartboost.sharedChartboost().hasCachedInterstitial()) {
			GCPluginUtilities.LogMsg(LOG_LEVEL.DEBUG, "ChartboostPlatformInterstitial had a cached interstitial");
			if (m_generic_delegate != null) {
				// When an ad is already cached, no cache callback follows, so success is reported
				// to the delegate directly.
				m_generic_delegate.ad_loaded();
			}
		}
		else {
			GCPluginUtilities.LogMsg(LOG_LEVEL.DEBUG, "ChartboostPlatformInterstitial had no cached interstitial; caching");
			Chartboost.sharedChartboost().cacheInterstitial();
		}
	}

	@Override
	public void set_generic_delegate(GenericInterstitialDelegate delegate) {
		m_generic_delegate = delegate;
		
	}

	@Override
	public void show() {
		if (Chartboost.sharedChartboost().hasCachedInterstitial()) {
			Chartboost.sharedChartboost().showInterstitial();			
		}
		else {
			// Without a cached ad nothing is shown, and the delegate hears a load failure instead
			// of ad_shown.
			GCPluginUtilities.LogMsg(LOG_LEVEL.ERROR, "ChartboostPlatformInterstitial was shown without being loaded");
			if (m_generic_delegate != null) {
				m_generic_delegate.ad_failed_to_load();
			}
		}		
	}

	/**
	 * Returning true from these three methods lets the SDK request and display interstitials for
	 * any location, including during the first session.
	 */
	@Override
	public boolean shouldDisplayInterstitial(String location) {
		return true;
	}

	@Override
	public boolean shouldRequestInterstitial(String location) {
		return true;
	}

	@Override
	public boolean shouldRequestInterstitialsInFirstSession() {
		return true;
	}

	@Override
	public void didCacheInterstitial(String location) {
		GCPluginUtilities.LogMsg(LOG_LEVEL.DEBUG, "Chartboost interstitial Cached.");
		if (m_generic_delegate != null) {
			m_generic_delegate.ad_loaded();
		}
	}

	@Override
	public void didFailToLoadInterstitial(String location) {
		GCPluginUtilities.LogMsg(LOG_LEVEL.DEBUG, "Chartboost interstitial failed to load.");
		if (m_generic_delegate != null) {
			m_generic_delegate.ad_failed_to_load();
		}		
	}

	@Override
	public void didDismissInterstitial(String location) {
		// Dismissal is what reports ad_closed to the delegate. didCloseInterstitial is left empty,
		// so a close is not reported a second time.
		GCPluginUtilities.LogMsg(LOG_LEVEL.DEBUG, "Chartboost interstitial dismissed.");
		if (m_generic_delegate != null) {
			m_generic_delegate.ad_closed();
		}		
	}

	@Override
	public void didCloseInterstitial(String location) {
	}

	@Override
	public void didClickInterstitial(String location) {
		GCPluginUtilities.LogMsg(LOG_LEVEL.DEBUG, "Chartboost interstitial clicked.");
		if (m_generic_delegate != null) {
			m_generic_delegate.ad_clicked();
		}		
	}

	@Override
	public void didShowInterstitial(String location) {
		GCPluginUtilities.LogMsg(LOG_LEVEL.DEBUG, "Chartboost interstitial shown.");
		if (m_generic_delegate != null) {
			m_generic_delegate.ad_shown();
		}		
	}

	@Override
	public boolean shouldDisplayLoadingViewForMoreApps() {
		return false;
	}

	@Override
	public boolean shouldRequestMoreApps() {
		return false;
	}

	@Override
	public boolean shouldDisplayMoreApps() {
		return false;
	}

	@Override
	public void didFailToLoadMoreApps() {
	}

	@Override
	public void didCacheMoreApps() {
	}

	@Override
	public void didDismissMoreApps() {
	}

	@Override
	public void didCloseMoreApps() {
	}

	@Override
	public void didClickMoreApps() {
	}

	@Override
	public void didShowMoreApps() {
	}

}
