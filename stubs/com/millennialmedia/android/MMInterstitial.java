// Stand-in for the Millennial Media SDK's MMInterstitial (stubs/): fetches and displays for its apid,
// reporting to its listener.
package com.millennialmedia.android;

import android.content.Context;

public class MMInterstitial implements MMAd {
    private String apid;
    private RequestListener listener;
    private boolean available;

    public MMInterstitial(Context context) {
    }

    public void setApid(String apid) {
        this.apid = apid;
    }

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    @Override
    public RequestListener getListener() {
        return listener;
    }

    /** Fails (MMException code 1) when the apid is null or empty; otherwise an ad becomes available. */
    public void fetch() {
        available = apid != null && !apid.isEmpty();
        if (listener == null) return;
        if (available) listener.requestCompleted(this);
        else listener.requestFailed(this, new MMException(1));
    }

    public boolean isAdAvailable() {
        return available;
    }

    /** Shows the ad, which is then no longer available. */
    public void display() {
        available = false;
        if (listener != null) listener.MMAdOverlayLaunched(this);
    }
}
