// Stand-in for the Millennial Media SDK's MMAdView (stubs/): a plain banner view that reports loads
// to its listener.
package com.millennialmedia.android;

import android.content.Context;
import android.view.View;

public class MMAdView extends View implements MMAd {
    private String apid;
    private int width;
    private int height;
    private RequestListener listener;

    public MMAdView(Context context) {
        super(context);
    }

    public void setApid(String apid) {
        this.apid = apid;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    @Override
    public RequestListener getListener() {
        return listener;
    }

    /** Fails (MMException code 1) when the apid is null or empty; otherwise reports a completed request. */
    public void getAd() {
        if (listener == null) return;
        if (apid == null || apid.isEmpty()) listener.requestFailed(this, new MMException(1));
        else listener.requestCompleted(this);
    }
}
