package com.drarotra;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Shared helpers of the ad plugins: logging, messages to the game, and the one layout that holds
 * the banner over the game's content.
 */
public class GCPluginUtilities 
{
	public enum LOG_LEVEL { DEBUG, WARNING, ERROR }
	public enum ViewPosition { Top, Bottom }
	
	private static final String LOG_TAG = "GCPlugin";
	private static GCPluginUtilities s_instance = null;
	private static RelativeLayout s_activity_layout = null;
	
	/**
	 * Set by the game; GCPlayHavenDelegate then dismisses each shown interstitial after 5 seconds.
	 */
	public boolean m_auto_dismiss_interstitials = false;
	
	public static GCPluginUtilities instance()
	{
		if (s_instance == null)
			s_instance = new GCPluginUtilities();
		
		return s_instance;
	}
	
	public static void LogMsg(LOG_LEVEL level, String message)
	{
		switch (level)
		{
			case ERROR:		Log.e(LOG_TAG, message); break;
			case WARNING:	Log.w(LOG_TAG, message); break;
			default:		Log.d(LOG_TAG, message); break;
		}
	}
	
	public static void send_message(String game_object, String method, String message)
	{
		NativeUtilities.send_message(game_object, method, message);
	}
	
	public static Activity get_activity()
	{
		return NativeUtilities.get_activity();
	}
	
	public static DisplayMetrics get_display_resolution()
	{
		return DeviceUtilities.get_display_resolution();
	}
	
	public static int convert_pixel_to_dip(int pixel_count)
	{
		return DeviceUtilities.convert_pixel_to_dip(pixel_count);
	}
	
	public void simulate_back_button()
	{
		DeviceUtilities.simulate_back_button();
	}
	
	/**
	 * The one banner layout, made on first use, with the views of earlier banners taken out.
	 */
	public static RelativeLayout get_cleaned_activity_layout()
	{
		if (s_activity_layout == null)
			s_activity_layout = new RelativeLayout(get_activity());
		
		s_activity_layout.removeAllViews();
		return s_activity_layout;
	}
	
	/**
	 * Puts the layout over the game's content; a layout already there is left alone.
	 */
	public static void add_layout_to_unity(RelativeLayout layout)
	{
		if (layout.getParent() == null)
			get_activity().addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	public static void set_layout_position(ViewPosition position)
	{
		s_activity_layout.setGravity((position == ViewPosition.Top ? Gravity.TOP : Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL);
	}
	
	public static void reset_activity_layout(View banner_view)
	{
		if (s_activity_layout != null)
			s_activity_layout.removeView(banner_view);
	}
	
	public static void set_activity_layout_visible(boolean visible)
	{
		if (s_activity_layout != null)
			s_activity_layout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
