/*
 * Reaches com.unity3d.player.UnityPlayer only through reflection. send_message calls its static
 * UnitySendMessage, and get_activity reads its static currentActivity field. The class, the method
 * and the activity are each cached in static fields after the first successful lookup. A failed
 * lookup is logged, leaves the field null, and is tried again on the next call.
 */
package com.drarotra;

import android.app.Activity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NativeUtilities 
{
	private static Class<?> s_unity_player_class = null;
	private static Method s_send_message_method = null;
	private static Activity s_activity = null;
	private static String PLAYER_CLASS_NAME = "com.unity3d.player.UnityPlayer";
	
	public static void send_message(String gameObject, String method, String stringParameter) 
	{
		if (s_send_message_method == null)
		{
			try 
			{
				Class<?> player_class = get_player_class();
				// The parameter types must match UnitySendMessage(String, String, String) exactly,
				// or getMethod throws and the error is only logged.
				s_send_message_method = player_class.getMethod("UnitySendMessage", String.class, String.class, String.class);
			} 
			catch (Exception e) 
			{
				Logger.log(Logger.LOG_LEVEL.ERROR, "Native Utilities: Error retrieving send message method: " + e.getMessage());
			}
		}
		
		Logger.log(Logger.LOG_LEVEL.VERBOSE, "Native Utilities: Sending message to \"" + gameObject + "\" : \"" + method + "\"");
	
		// If the lookup failed, the method is still null here and invoke throws a
		// NullPointerException. This catch logs it, so the message is dropped and the caller
		// continues.
		try
		{
			// UnitySendMessage is static, so there is no receiver object
			s_send_message_method.invoke(null, gameObject, method, stringParameter);
		}
		catch (Exception e)
		{
			Logger.log(Logger.LOG_LEVEL.ERROR, "Native Utilities: Error sending message: " + e.toString());
		}
	}
	
	/** Looks up UnityPlayer.currentActivity through reflection and caches it after the first successful call. */
	public static Activity get_activity()
	{
		if (s_activity == null)
		{
			try 
			{
				Class<?> player_class = get_player_class();
				Field activity_field = player_class.getField("currentActivity");
				// currentActivity is static, so Field.get ignores the object passed to it.
				s_activity = (Activity) activity_field.get(player_class);
			} 
			catch (Exception e) 
			{
				Logger.log(Logger.LOG_LEVEL.ERROR, "Native Utilities: Error getting currentActivity: " + e.getMessage());
			}		
		}
		
		// Returns null when the lookup failed. Null is not cached, so the next call tries again.
		return s_activity;
	}
	
	private static Class<?> get_player_class()
	{
		if (s_unity_player_class == null)
		{
			try {
				// If the class is not found the field stays null. The getMethod or getField call
				// that follows then throws, and the caller's own catch logs it.
				s_unity_player_class = Class.forName(PLAYER_CLASS_NAME);
			} catch (ClassNotFoundException e) 
			{
				Logger.log(Logger.LOG_LEVEL.ERROR, "Native Utilities: Error getting player class: " + e.getMessage());
			}
		}
		
		return s_unity_player_class;
	}
}
