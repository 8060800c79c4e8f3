// Stand-in for the MoPub SDK's MoPubErrorCode (stubs/): why a MoPub ad failed.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NETWORK_NO_FILL,
    NETWORK_INVALID_STATE
}
