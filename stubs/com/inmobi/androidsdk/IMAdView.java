// Stand-in for the InMobi SDK's IMAdView (stubs/): a plain banner view that reports loads to its listener.
package com.inmobi.androidsdk;

import android.app.Activity;
import android.view.View;

public class IMAdView extends View {
    private final String appId;
    private IMAdListener listener;
    private IMAdRequest request;

    public IMAdView(Activity activity, int adSize, String appId) {
        super(activity);
        this.appId = appId;
    }

    public void setIMAdListener(IMAdListener listener) {
        this.listener = listener;
    }

    public IMAdRequest getIMAdRequest() {
        return request;
    }

    public void setIMAdRequest(IMAdRequest request) {
        this.request = request;
    }

    /** Fails with INVALID_REQUEST when the app id is null or empty; otherwise reports a completed request. */
    public void loadNewAd() {
        if (listener == null) return;
        if (appId != null && !appId.isEmpty()) listener.onAdRequestCompleted(this);
        else listener.onAdRequestFailed(this, IMAdRequest.ErrorCode.INVALID_REQUEST);
    }
}
