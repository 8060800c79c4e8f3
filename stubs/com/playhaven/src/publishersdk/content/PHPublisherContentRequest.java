// Stand-in for the PlayHaven SDK's PHPublisherContentRequest (stubs/): preloads and shows the content
// for one placement, reporting to its delegate.
package com.playhaven.src.publishersdk.content;

import android.app.Activity;

import com.playhaven.src.common.PHAPIRequest;
import com.playhaven.src.common.PHConfig;

import org.json.JSONObject;

import v2.com.playhaven.requests.content.PHContentRequest.PHRequestState;

/**
 * preload and send share one check, missing(), of PHConfig token, then secret, then placement;
 * success advances the state and calls the delegate at once, while failure keeps the state and
 * reports an IllegalStateException.
 */
public class PHPublisherContentRequest extends PHAPIRequest {
    public interface ContentDelegate {
        void requestFailed(PHAPIRequest request, Exception e);

        void requestSucceeded(PHAPIRequest request, JSONObject response);

        void didDismissContent(PHPublisherContentRequest request, PHDismissType type);

        void didDisplayContent(PHPublisherContentRequest request, PHContent content);

        void willDisplayContent(PHPublisherContentRequest request, PHContent content);

        void willGetContent(PHPublisherContentRequest request);
    }

    public enum PHDismissType { NoContentTriggered, CloseButtonTriggered }

    private final String placement;
    private ContentDelegate delegate;
    private PHRequestState state = PHRequestState.Initialized;

    public PHPublisherContentRequest(Activity activity, ContentDelegate delegate, String placement) {
        this.delegate = delegate;
        this.placement = placement;
    }

    public void setDelegate(ContentDelegate delegate) {
        this.delegate = delegate;
    }

    /** Fails without a token, secret or placement; otherwise the content is Preloaded. */
    public void preload() {
        Exception missing = missing();
        if (missing == null) state = PHRequestState.Preloaded;
        if (delegate == null) return;
        if (missing == null) delegate.requestSucceeded(this, new JSONObject());
        else delegate.requestFailed(this, missing);
    }

    /** Fails without a token, secret or placement; otherwise the content is displayed. */
    public void send() {
        Exception missing = missing();
        if (missing == null) state = PHRequestState.DisplayingContent;
        if (delegate == null) return;
        if (missing == null) delegate.didDisplayContent(this, new PHContent());
        else delegate.requestFailed(this, missing);
    }

    public PHRequestState getCurrentState() {
        return state;
    }

    private Exception missing() {
        // Only the first gap is named: with no token and no secret, the message names
        // PHConfig.token.
        String what = isEmpty(PHConfig.token) ? "PHConfig.token"
                : isEmpty(PHConfig.secret) ? "PHConfig.secret"
                : isEmpty(placement) ? "a placement" : null;
        return what == null ? null : new IllegalStateException("PlayHaven request has no " + what);
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
