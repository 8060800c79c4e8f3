// Stand-in for the PlayHaven SDK's PHPublisherOpenRequest (stubs/): the app-open call, which does nothing here.
package com.playhaven.src.publishersdk.open;

import android.content.Context;

import com.playhaven.src.common.PHAPIRequest;

public class PHPublisherOpenRequest extends PHAPIRequest {
    public PHPublisherOpenRequest(Context context) {
    }

    public void send() {
    }
}
