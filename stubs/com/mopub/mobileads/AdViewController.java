// Stand-in for the MoPub SDK's AdViewController (stubs/): only the server-dimensions switch, which
// does nothing here.
package com.mopub.mobileads;

import android.view.View;

public class AdViewController {
    public static void setShouldHonorServerDimensions(View view) {
    }
}
