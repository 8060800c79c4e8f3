// Stand-in for the Millennial Media SDK's MMSDK (stubs/): records settings and hands out the default ad view id.
package com.millennialmedia.android;

import android.content.Context;

public class MMSDK {
    private static final int DEFAULT_AD_ID = 0x4d4d0001;

    private static int logLevel;
    private static boolean broadcastEvents;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void setBroadcastEvents(boolean enable) {
        broadcastEvents = enable;
    }

    public static void initialize(Context context) {
    }

    public static int getDefaultAdId() {
        return DEFAULT_AD_ID;
    }
}
