// Stand-in for the AdMob SDK's AdView (stubs/): a plain view that reports loads to its listener.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View implements Ad {
    private final String adUnitId;
    private AdListener listener;

    public AdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** A banner is 320x50 dp. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension((int) (320 * density), (int) (50 * density));
    }

    /** Fails with INVALID_REQUEST when the ad unit id is null or empty; otherwise reports a received ad. */
    public void loadAd(AdRequest request) {
        if (listener == null) return;
        if (adUnitId != null && !adUnitId.isEmpty()) listener.onReceiveAd(this);
        else listener.onFailedToReceiveAd(this, AdRequest.ErrorCode.INVALID_REQUEST);
    }
}
