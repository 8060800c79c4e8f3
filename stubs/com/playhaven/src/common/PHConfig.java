// Stand-in for the PlayHaven SDK's PHConfig (stubs/): the app's token and secret, which content requests need.
package com.playhaven.src.common;

public class PHConfig {
    public static String secret;
    public static String token;
}
