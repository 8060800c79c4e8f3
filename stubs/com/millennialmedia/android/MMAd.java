// Stand-in for the Millennial Media SDK's MMAd (stubs/): an ad that knows its request listener.
package com.millennialmedia.android;

public interface MMAd {
    RequestListener getListener();
}
