package com.drarotra.gcapi;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.openudid.android.OpenUDID;

//------------------------------------------------
// GCApiManager is a single instance that lives
// throughout the lifetime of the application.
// It provides a centralized location for
// application wide data
//------------------------------------------------
public class GCApiManager 
{
	//------------------------------------------------
	// Constants
	//------------------------------------------------
	private static final String DEFAULT_API_URL 	= "http://api.sample.example";
	/**
	 * Used as the reachability probe in NetworkType. If it cannot be reached, the result is
	 * offline whatever wifi or wwan report. NetworkType needs init to have run first, since
	 * m_reachability is only created there. The system property gcapi.probe_url, where set, replaces it.
	 */
	private static final String GOOGLE_URL 			= "http://google.com";
	private static final String NETWORK_OFFLINE		= "offline";
	private static final String NETWORK_WIFI 		= "wifi";
	private static final String NETWORK_WWAN 		= "wwan";
	private static final String DIR_SEPERATOR 		= "/";
	private static final String EMPTY_MESSAGE 		= "";
	private static final String UNITY_INIT_FINISHED = "init_finished";
	private static final String GCAPI_FOLDER_NAME 	= "gcapi";
	
	//------------------------------------------------
	// Static Data
	//------------------------------------------------
	private static GCApiManager s_instance 		= null;
	/**
	 * Runs once, when the class is first loaded, so the native library is loaded before any
	 * instance exists.
	 */
	static 
	{
        try 
        { 
        	System.loadLibrary("gcapi"); 
        } 
        catch (Exception | UnsatisfiedLinkError e)
        {
        	Log.e("GCApi", "Failed to load library gcapi.so. Exception:" + e.toString());
        } 
    }
	
	//------------------------------------------------
	// Member Data
	//------------------------------------------------
	private boolean							m_initialized 		= false;
	private String 							m_unity_object 		= "";
	private String 							m_api_url 			= DEFAULT_API_URL;
	private Context							m_activity_context 	= null;
	private GCReachability 					m_reachability 		= null;
	
	
	
	//------------------------------------------------
	// Accessors
	//------------------------------------------------
	public String 	UnityObjName	() 	{ return m_unity_object; 	}
	public String 	ApiUrl			() 	{ return m_api_url;		 	}
	/**
	 * A null URL is ignored and the previous one is kept. init, by contrast, assigns its argument
	 * as given.
	 */
	public void 	ApiUrl			(String api_url) { if(api_url != null) { m_api_url = api_url; } }
	
	public Context 	ActContext		(){ return m_activity_context; }
	
	public boolean isInitialized	() { return m_initialized; 	}

	
	//------------------------------------------------
	// Constructors/Instance methods
	//------------------------------------------------
	private GCApiManager() { }
	
	/**
	 * Lazily creates the single instance. The second null check inside the lock stops two racing
	 * threads from each creating one.
	 */
	public static GCApiManager instance()
	{
		if(s_instance == null)
		{
			synchronized (GCApiManager.class) 
			{
				if(s_instance == null)
				{
					s_instance = new GCApiManager();
				}
			}
		}
		
		return s_instance;
	}
	
	
	//------------------------------------------------
	// init - copies the gcapi folder out of the apk
	// on a separate thread if it was not extracted yet
	//------------------------------------------------
	public void init(String unity_obj, String api_url, Context act_context, String gcapi_external_path)
	{
		GCLogging.log_debug("Entered native init");
	
		// A repeat call changes nothing, including the context and URL. m_initialized is only set
		// once init finishes, so a call made while extraction is still running is not caught here.
		if(m_initialized == true)
		{
			GCLogging.log_warning("init was already called");
			return;
		}
		
		m_activity_context 	= act_context;
		m_unity_object 		= unity_obj;
		m_api_url 			= api_url;
		m_reachability		= new GCReachability();
		
		// OpenUDID gets the context here so that gcapi_get_vendor_id can read the id later.
		OpenUDID.syncContext(act_context);
		
		GCLogging.log_debug("External Path:" + gcapi_external_path);

		File gcapi = new File(gcapi_external_path + DIR_SEPERATOR + GCAPI_FOLDER_NAME);
		
		// Extraction is skipped whenever the gcapi folder exists, whatever it contains. Otherwise
		// it runs on a background thread, and init finishes from that thread.
		if(!gcapi.exists())
		{
			GCLogging.log_debug("Extracting gcapi folder from apk.");
			ExtractGCApiFolder extractor = new ExtractGCApiFolder(gcapi_external_path);
			
			extractor.start();
		}
		else
		{
			GCLogging.log_debug("gcapi folder already extracted from apk.");
			internal_finish_init();
		}
	}
	
	
	//------------------------------------------------
	// Marks the manager as initialized and tells
	// Unity that init has finished
	//------------------------------------------------
	public void internal_finish_init()
	{
		// The flag is set before Unity is told, so Unity's init_finished handler already sees
		// isInitialized() as true. This can run on the extractor thread.
		m_initialized 	= true;
		
		GCApiManager.instance().send_unity_message(EMPTY_MESSAGE, UNITY_INIT_FINISHED);
	}
	
	
	
	//------------------------------------------------
	// Sends a message to the Unity object
	//------------------------------------------------
	public void send_unity_message(String message, String method)
	{
		UnityPlayer.UnitySendMessage(m_unity_object, method, message);
	}
	
	
	
	//------------------------------------------------
	// Get the network status for the app
	//------------------------------------------------
	public String NetworkType()
	{
		//no internet at all so return
		if(m_reachability.isReachable(System.getProperty("gcapi.probe_url", GOOGLE_URL)) == false )
			return NETWORK_OFFLINE;
					
		// Reached only when the probe URL answered. Wifi wins when both are active, and with
		// neither active the result is still offline.
		if(m_reachability.isWifiActive() == true)
			return NETWORK_WIFI;
				
		if(m_reachability.isWwanActive() == true)
			return NETWORK_WWAN;
	
		return NETWORK_OFFLINE;
	}
	
	//------------------------------------------------
	// ExtractGCApiFolder extracts the gcapi folder from 
	// the apk
	//------------------------------------------------
	private class ExtractGCApiFolder extends Thread
	{
		private String			 	m_extract_to 	= null;
		private AssetManager 		m_asset_man 	= null;
		
		public ExtractGCApiFolder(String extract_to)
		{
			m_extract_to = extract_to;
			
			// Appends a trailing separator so paths built as m_extract_to + name are valid, e.g.
			// "/sdcard/x" becomes "/sdcard/x/". A null or empty path stays as it is for run's check.
			if(m_extract_to != null && m_extract_to.length() != 0 && !m_extract_to.endsWith(DIR_SEPERATOR))
				m_extract_to += DIR_SEPERATOR;
		}
		
		public void run()
		{
			if(m_extract_to == null || m_extract_to.length() == 0)
			{
				GCLogging.log_debug("No extract to path passed in.");
				internal_finish_init();
				return;
			}
			
			m_asset_man = GCApiManager.instance().ActContext().getAssets();
			
			File gcapi = new File(m_extract_to + GCAPI_FOLDER_NAME);
			gcapi.mkdirs();
		
			// Init is reported as finished even if some entries failed, because copy_directory
			// only logs its errors.
			copy_directory(GCAPI_FOLDER_NAME);
			
			internal_finish_init();
		}
		
		protected void copy_directory(String dir)
		{
			GCLogging.log_debug("Copying directory:" + dir);
			
			String[] asset_files;
			
			try
			{
				// If listing fails, only this directory is abandoned; the caller carries on with
				// its siblings.
				asset_files = m_asset_man.list(dir);
			}
			catch (Exception e1) 
			{
				GCLogging.log_debug("Exception thrown, " + e1.toString());
				return;
			}
			
			for(String file_name : asset_files)
			{	
				try
				{
					try
					{
						InputStream 	in = m_asset_man.open(dir + DIR_SEPERATOR + file_name);
						
						GCLogging.log_debug("Copying file:" + file_name);
						
						OutputStream	out = new FileOutputStream(m_extract_to + dir + DIR_SEPERATOR + file_name);
						GCLogging.log_debug("Extracting to:" + m_extract_to + dir + DIR_SEPERATOR + file_name);
						copy_file(in, out);
						in.close();
				
						out.flush();
				    	out.close();
					}
					catch(FileNotFoundException fe)
					{
						// if we got a FileNotFoundException we can assume file is actually a directory
						File create_dir = new File(m_extract_to + dir + DIR_SEPERATOR + file_name);
						create_dir.mkdirs();
						GCLogging.log_debug("Creating directory:" + m_extract_to + dir + DIR_SEPERATOR + file_name);
						// Recurses with the asset-relative path, e.g. "gcapi/sub", so the output
						// mirrors it under m_extract_to.
						copy_directory(dir + DIR_SEPERATOR + file_name);
					}
				} 
				catch (Exception e2) 
				{
					// A failure on one entry is logged and the loop moves on to the next.
					GCLogging.log_debug("Exception thrown extracting:" +file_name+ ". Exception:" + e2.toString());
				}
			}
		}
		
		protected void copy_file(InputStream in, OutputStream out) throws IOException 
		{
		    byte[] buffer = new byte[1024];
		    int read;
		    while((read = in.read(buffer)) != -1)
		    {
		      // Writes only the count just read, since the last chunk is usually shorter than the
		      // 1024-byte buffer.
		      out.write(buffer, 0, read);
		    }
		}
	}


	
}
