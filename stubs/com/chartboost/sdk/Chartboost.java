// Stand-in for the Chartboost SDK's Chartboost (stubs/): one shared object that caches and shows
// interstitials for the app id given to onCreate, reporting to its delegate.
package com.chartboost.sdk;

import android.app.Activity;

public class Chartboost {
    private static final Chartboost SHARED = new Chartboost();
    private static final String LOCATION = "Default";

    private String appId;
    private ChartboostDelegate delegate;
    private boolean cached;

    public static Chartboost sharedChartboost() {
        return SHARED;
    }

    /** Starts over for the given app: nothing is cached yet. */
    public void onCreate(Activity activity, String appId, String appSignature, ChartboostDelegate delegate) {
        this.appId = appId;
        this.delegate = delegate;
        cached = false;
    }

    public void startSession() {
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onBackPressed() {
    }

    /** Without an app id this fails; otherwise an interstitial is cached. */
    public void cacheInterstitial() {
        cached = hasAppId();
        if (delegate == null) return;
        if (cached) delegate.didCacheInterstitial(LOCATION);
        else delegate.didFailToLoadInterstitial(LOCATION);
    }

    /** Without an app id this fails; otherwise the interstitial is shown and leaves the cache. */
    public void showInterstitial() {
        cached = false;
        if (delegate == null) return;
        if (hasAppId()) delegate.didShowInterstitial(LOCATION);
        else delegate.didFailToLoadInterstitial(LOCATION);
    }

    public boolean hasCachedInterstitial() {
        return cached;
    }

    public ChartboostDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(ChartboostDelegate delegate) {
        this.delegate = delegate;
    }

    private boolean hasAppId() {
        return appId != null && !appId.isEmpty();
    }
}
