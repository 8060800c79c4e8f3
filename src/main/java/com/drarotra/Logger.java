/*
 * Writes to Android's log under the tag "GCPlugin", mapping ERROR to Log.e, WARNING to Log.w and
 * VERBOSE to Log.v.
 */
package com.drarotra;

import android.util.Log;

/**
 * Writes the utilities' messages to Android's log.
 */
public class Logger 
{
	public enum LOG_LEVEL { VERBOSE, WARNING, ERROR }
	
	private static final String LOG_TAG = "GCPlugin";
	
	public static void log(LOG_LEVEL level, String message)
	{
		switch (level)
		{
			case ERROR:		Log.e(LOG_TAG, message); break;
			case WARNING:	Log.w(LOG_TAG, message); break;
			default:		Log.v(LOG_TAG, message); break;
		}
	}
}
