// Stand-in for the AdMob SDK's Ad (stubs/): the type every AdMob ad is passed to listeners as.
package com.google.ads;

public interface Ad {
}
