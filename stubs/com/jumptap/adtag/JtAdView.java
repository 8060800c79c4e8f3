// Stand-in for the Jumptap SDK's JtAdView (stubs/): a plain banner view that asks for an ad for its
// settings' spot id when refreshed or attached to a window, reporting to its listener.
package com.jumptap.adtag;

import android.app.Activity;
import android.view.View;

import com.jumptap.adtag.utils.JtException;

public class JtAdView extends View {
    private final JtAdWidgetSettings settings;
    private JtAdViewListener listener;

    /** Throws when the settings have no publisher id. */
    public JtAdView(Activity activity, JtAdWidgetSettings settings) throws JtException {
        super(activity);
        if (settings.publisherId == null || settings.publisherId.isEmpty()) {
            throw new JtException("Jumptap settings have no publisher id");
        }
        this.settings = settings;
    }

    public void setAdViewListener(JtAdViewListener listener) {
        this.listener = listener;
    }

    /** Reports no ad when the spot id is null or empty; otherwise a new ad. */
    public void refreshAd() {
        if (listener == null) return;
        String spotId = settings.spotId;
        if (spotId == null || spotId.isEmpty()) listener.onNoAdFound(this, 0);
        else listener.onNewAd(this, 0, "stand-in ad for spot " + spotId);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refreshAd();
    }
}
