// Stand-in for the InMobi SDK's IMCommonUtil (stubs/): only records the SDK log level.
package com.inmobi.commons;

public class IMCommonUtil {
    public enum LOG_LEVEL { DEBUG }

    private static LOG_LEVEL logLevel;

    public static void setLogLevel(LOG_LEVEL level) {
        logLevel = level;
    }
}
