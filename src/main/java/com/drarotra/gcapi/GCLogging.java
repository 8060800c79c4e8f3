/*
 * Declares static native logging entry points at six severities, from critical to trace, plus a
 * setter and getter for a short log level; their bodies come from native code bound at run time.
 */
package com.drarotra.gcapi;

/************************************************************************************************
**                                  Logging Class
************************************************************************************************/
public class GCLogging
{
    public static native void log_critical(String message);
    public static native void log_error(String message);
    public static native void log_warning(String message);
    public static native void log_message(String message);
    public static native void log_debug(String message);
    public static native void log_trace(String message);
    public static native void set_log_level(short level);
    public static native short get_log_level();
}
