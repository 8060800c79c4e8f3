// Stand-in for the MoPub SDK's MoPubView (stubs/): a plain banner layout that reports loads for its
// ad unit id to its listener.
package com.mopub.mobileads;

import android.content.Context;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {
    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    private String adUnitId;
    private BannerAdListener listener;
    private int timeout;

    public MoPubView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    /** Fails with NETWORK_NO_FILL when the ad unit id is null or empty; otherwise reports a loaded banner. */
    public void loadAd() {
        if (listener == null) return;
        if (adUnitId == null || adUnitId.isEmpty()) listener.onBannerFailed(this, MoPubErrorCode.NETWORK_NO_FILL);
        else listener.onBannerLoaded(this);
    }

    public void setTimeout(int milliseconds) {
        timeout = milliseconds;
    }

    public void destroy() {
        listener = null;
    }
}
