package com.drarotra.gcapi;

import android.content.Context;
import android.provider.Settings;

import net.openudid.android.OpenUDID;

/**
 * Static entry points. Apart from the md5 helper, they rely on gcapi_init having stored the
 * context first.
 */
public class GCApiManagerBindings 
{
	//------------------------------------------------
	// Initializes the GCApiManager. this should be
	// called before using any other functions
	//------------------------------------------------
	public static void gcapi_init(String obj_name, String api_url, Context act_context, String gcapi_external_path)
	{
		GCApiManager.instance().init(obj_name, api_url, act_context, gcapi_external_path);
	}
	
	
	//------------------------------------------------
	// gcapi_get_network_type returns wifi, wwan or offline
	//------------------------------------------------
	public static String gcapi_get_network_type()
	{
		return GCApiManager.instance().NetworkType();
	}
	
	
	//------------------------------------------------
	// gcapi_get_vendor_id returns the OpenUDID of the device
	//------------------------------------------------
	public static String gcapi_get_vendor_id()
	{
		// Returns "" until init has fully finished, including background extraction.
		if(!GCApiManager.instance().isInitialized())
			return "";
		
		GCLogging.log_trace("Getting OpenUDID");
		return OpenUDID.getOpenUDIDInContext();
	}
	
	
	//------------------------------------------------
	// gcapi_get_advertiser_id returns android_id
	//------------------------------------------------
	public static String gcapi_get_advertiser_id()
	{
		// Needs the context stored by gcapi_init. Before init, ActContext() returns null.
		return Settings.Secure.getString(GCApiManager.instance().ActContext().getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	
	//------------------------------------------------
	// gcapi_md5_string takes a asci string and 
	// returns the md5 hash of the string.
	//------------------------------------------------
	public static String gcapi_md5_string(String str_to_hash)
	{
		return GCCrypto.md5_string(str_to_hash);
	}
	
	
	//------------------------------------------------
	// gcapi_get_kontagent_id returns a kontagent_id
	// based on an md5 hash of the advertiser id.
	//------------------------------------------------
	public static long gcapi_get_kontagent_id()
	{
		String udid = gcapi_get_advertiser_id();
		String md5	= gcapi_md5_string(udid);
		// Takes the first 15 hex digits, which is 60 bits, so the value always fits a positive
		// long. For example, "fffffffffffffff" gives 1152921504606846975. If md5_string returns
		// "", substring throws.
		String sub	= md5.substring(0,15);
		return Long.parseLong(sub, 16);
	}
	
	
	//------------------------------------------------
	// gcapi_check_network_speed will run a basic test
	// to determine the performance level of the network
	//------------------------------------------------
	public static void gcapi_check_network_speed(String url, int max_time)
	{
		GCTestNetworkSpeed.start_speed_test(url, max_time);
	}
	
}
