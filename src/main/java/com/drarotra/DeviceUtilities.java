/*
 * Static helpers built on the current activity: a synthetic back key press, the activity's
 * internal and external file directories, and size conversion that uses the activity's display
 * density.
 */
package com.drarotra;

import android.app.Instrumentation;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;

public class DeviceUtilities 
{
	/**
	 * Simulates the back button event on the device. 
	 */
	public static void simulate_back_button() 
	{
		Instrumentation instrumentation = new Instrumentation() ;
		// sendKeyDownUpSync sends a key-down and a key-up and waits until both are processed.
		instrumentation.sendKeyDownUpSync ( KeyEvent.KEYCODE_BACK ) ;
	}

	/**
	 * Gets the Android internal's storage path 
	 */	
	public static String get_internal_storage_path ()
	{
		// Returned unchanged if the lookup throws, so a failure shows up as an empty path, not an
		// exception.
		String ret = "" ;

		try
		{
			//get internal storage pathway
			ret = NativeUtilities.get_activity().getFilesDir().getAbsolutePath() ;

		} catch ( Exception e )
		{
			Logger.log( Logger.LOG_LEVEL.ERROR , "Device Utilities: Could not get internal storage path!" ) ;
		}

		return ret ;

	}	

	/**
	 * Gets the Android external's storage path 
	 */

	public static String get_external_storage_path () 
	{
		String ret = "" ;

		try
		{
			//get external storage pathway
			ret = NativeUtilities.get_activity().getExternalFilesDir(null).getAbsolutePath() ;	         

		} catch ( Exception e ) 
		{
			Logger.log( Logger.LOG_LEVEL.WARNING , "Device Utilities: Could not get external storage path" ) ;
		}
		return ret ;

	}	

	public static DisplayMetrics get_display_resolution()
	{
		return NativeUtilities.get_activity().getResources().getDisplayMetrics();
	}

	public static int convert_pixel_to_dip( int pixel_count ) 
	{
		DisplayMetrics metrics = get_display_resolution() ;
		// applyDimension with DIP multiplies the value by metrics.density, and the cast truncates:
		// 10 at density 1.5 gives 15.
		return ( int )TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 
				pixel_count, 
				metrics ) ;
	}
}
