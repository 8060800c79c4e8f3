// Stand-in for the InMobi SDK's IMAdInterstitial (stubs/): loads and shows for its app id,
// tracking its state and reporting to its listener.
package com.inmobi.androidsdk;

import android.app.Activity;

public class IMAdInterstitial {
    /** INIT: nothing loaded; READY: loaded and not yet shown; ACTIVE: shown. */
    public enum State { INIT, READY, ACTIVE }

    private final String appId;
    private IMAdInterstitialListener listener;
    private IMAdRequest request;
    private State state = State.INIT;

    public IMAdInterstitial(Activity activity, String appId) {
        this.appId = appId;
    }

    public void setIMAdInterstitialListener(IMAdInterstitialListener listener) {
        this.listener = listener;
    }

    public IMAdInterstitialListener getIMAdInterstitialListener() {
        return listener;
    }

    public IMAdRequest getIMAdRequest() {
        return request;
    }

    public void setIMAdRequest(IMAdRequest request) {
        this.request = request;
    }

    /** Fails with INVALID_REQUEST when the app id is null or empty; otherwise becomes READY. */
    public void loadNewAd() {
        boolean ok = appId != null && !appId.isEmpty();
        state = ok ? State.READY : State.INIT;
        if (listener == null) return;
        if (ok) listener.onAdRequestLoaded(this);
        else listener.onAdRequestFailed(this, IMAdRequest.ErrorCode.INVALID_REQUEST);
    }

    public void show() {
        state = State.ACTIVE;
        if (listener != null) listener.onShowAdScreen(this);
    }

    public State getState() {
        return state;
    }

    public String getAppId() {
        return appId;
    }
}
