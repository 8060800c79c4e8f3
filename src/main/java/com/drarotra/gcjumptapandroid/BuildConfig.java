package com.drarotra.gcjumptapandroid;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
