package com.drarotra.gcapi;

import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;

//------------------------------------------------
// GCHttpCall runs a single HTTP request on its own
// thread and reports the result to a GCHttpCallCallback
//------------------------------------------------
public class GCHttpCall extends Thread
{
	//------------------------------------------------
	// Constants
	//------------------------------------------------
	private static final String DEFAULT_THREAD_NAME = "GCHttpCall";
	private static final String CHAR_SET 			= "UTF-8";
	
	private static final int MILLISECONDS_SEC 		= 1000;
	private static final int READ_BUFFER_SIZE 		= 1024;
	/**
	 * Not sent by any server. It is written as the status code when our own timer cancels the
	 * call.
	 */
	private static final int NETWORK_TIMEOUT 		= 599;
	
	//------------------------------------------------
	// Request state
	//------------------------------------------------
	protected int				m_timeout 			= 10;
	protected HttpURLConnection	m_connection 		= null;
	protected String			m_url 				= null;
	protected String			m_type 				= null;
	protected String			m_body 				= null;
	protected String			m_error 			= null;
	protected int				m_status_code 		= -1;
	protected volatile boolean	m_cancelled 		= false;
	protected volatile boolean	m_finished 			= false;
	protected volatile boolean	m_executing 		= false;
	protected volatile boolean	m_timed_out 		= false;
	protected Map<String, String>m_headers 			= null;
	protected GCHttpCallCallback m_callback 		= null;
	
	
	//------------------------------------------------
	// Accessors
	//------------------------------------------------
	public int 					RequestTimeout	() 	{ return m_timeout; 	}
	public void					RequestTimeout	(int timeout) 	{ m_timeout = timeout; 	}
	public String				Error			()	{ return m_error; 		}
	public String				ServerData		() 	{ return m_body; 		}
	public int					StatusCode		() 	{ return m_status_code; }
	public Map<String, String>	Headers			() 	{ return m_headers; 	}
	public void					Headers			(Map<String, String> headers) {	m_headers = headers; }
	
	public String headers_as_json()
	{
		if(m_headers == null || m_headers.size() == 0)
			return "{}";
	
		Gson gson = new Gson();

		return gson.toJson(m_headers);
	}
	
	public String get_header_with_name(String header)
	{
		// Lookups are case-insensitive only after the response headers were read, since those keys
		// are stored lowercased. For example, "Content-Type" then finds "content-type".
		String key = header.toLowerCase();
		
		// No headers are held once the request was sent and until the response headers are read.
		if(m_headers == null || !m_headers.containsKey(key))
			return "";
		
		return m_headers.get(key);
	}
	

	//------------------------------------------------
	// http_connection sets up the the call
	//------------------------------------------------
	public void http_connection(String type, String url, String body, int timeout, Hashtable<String, String> headers, String thread_name, GCHttpCallCallback callback)
	{
		// A timeout of zero or less keeps the current value, 10 seconds by default.
		if(timeout > 0)
			m_timeout = timeout;
		
		m_url = url;
		m_type = type;
		m_headers = headers;
		m_callback = callback;
		
		if(thread_name == null || thread_name.length() == 0)
			setName(DEFAULT_THREAD_NAME);
		else 
			setName(thread_name);
		
		// An empty body is treated as none, so no output stream is opened.
		if(body != null && body.length() != 0)
			m_body = body;
	}
	
	
	//------------------------------------------------
	// cancel marks the request as cancelled
	//------------------------------------------------
	public void cancel()
	{
		m_cancelled = true;
	}
	
	
	//------------------------------------------------
	// timeout_cancel marks the request as timed out
	//------------------------------------------------
	public synchronized void timeout_cancel()
	{
		GCLogging.log_trace("Entered timeout_cancel");
		
		// An explicit cancel or a call already reported wins, so no timeout error replaces it.
		if(m_cancelled || m_finished)
			return;
		
		// Set before cancelled() so that run sees it and does not report a second time. This runs
		// on the Timer thread, under the same lock as cancelled() and finished().
		m_timed_out 	= true;
		m_status_code 	= NETWORK_TIMEOUT;
		create_error(GCConstants.REST_ERROR_TIMEOUT, GCConstants.REST_ERROR_DOMAIN);
		cancelled();
	}
	
	
	//------------------------------------------------
	// isCancelled returns true if the request was marked as canceled
	//------------------------------------------------
	public boolean isCancelled()
	{
		return m_cancelled;
	}
	
	
	//------------------------------------------------
	// isFinished returns true if the request has finished
	//------------------------------------------------
	public boolean isFinished()
	{
		return m_finished;
	}
	
	
	//------------------------------------------------
	// isExecuting returns true if the request is currently running
	//------------------------------------------------
	public boolean isExecuting()
	{
		return m_executing;
	}
	
	
	//------------------------------------------------
	// create_error builds a simple json string for the error
	//------------------------------------------------
	protected void create_error(int code, String domain)
	{
		m_error = "{code:" + code + ", domain:\"" + domain + "\"}";
	}
	
	
	//------------------------------------------------
	// cancelled is call when the request has
	// been cancelled
	//------------------------------------------------
	protected synchronized void cancelled()
	{
		GCLogging.log_trace("Cancelled called");
		
		// The Timer thread already reported this call's timeout.
		if(m_timed_out && m_cancelled)
			return;
		
		m_cancelled = true;
		
		// Keeps a more specific error that was already set, e.g. timeout 304 or invalid params
		// 312.
		if(m_error == null)
			create_error(GCConstants.REST_ERROR_OP_CANCELLED, GCConstants.REST_ERROR_DOMAIN);
		
		// The callback runs on whichever thread cancels: the request thread or the timer thread.
		if(m_callback != null)
			m_callback.http_call_finished(this);
	}
	
	
	//------------------------------------------------
	// finished is called when the request has 
	// finished
	//------------------------------------------------
	protected synchronized void finished()
	{
		GCLogging.log_trace("finished called");
		
		// The connection is released before the callback, so the callback sees a finished call.
		if(m_connection != null)
		{
			m_connection.disconnect();
			m_connection = null;
		}
		
		// The Timer thread already reported this call's timeout.
		if(m_timed_out)
			return;
		
		m_executing = false;
		m_finished	= true;
		
		if(m_callback != null)
		{
			GCLogging.log_debug("Calling set delegate for http_call_finished");
			m_callback.http_call_finished(this);
		}
	}
	
	
	//------------------------------------------------
	// run is where the actual work is done
	//------------------------------------------------
	public void run()
	{
		// A call cancelled before it starts still reports through cancelled().
		if(isCancelled() || isFinished())
		{
			cancelled();
			return;
		}
		
		if(m_callback == null)
		{
			create_error(GCConstants.REST_ERROR_INVALID_PARAMS, GCConstants.REST_ERROR_DOMAIN);
			cancelled();
			return;
		}
		
		if(check_type(m_type) == false)
		{
			create_error(GCConstants.REST_ERROR_INVALID_PARAMS, GCConstants.REST_ERROR_DOMAIN);
			cancelled();
			return;
		}
		
		Timer timeout_timer = new Timer(); 
		try
		{
			URL url = new URL(m_url);
			m_connection = (HttpURLConnection) url.openConnection();
			
			if(m_connection == null)
			{
				create_error(GCConstants.REST_ERROR_CREATE_FAILED, GCConstants.REST_ERROR_DOMAIN);
				cancelled();
				return;
			}
			
			m_executing = true;
			
			GCLogging.log_trace("Starting RestOpertions connection");
			m_connection.setConnectTimeout(m_timeout * MILLISECONDS_SEC);
			// A read that never returns ends a second after our own timer's longest limit, so the
			// timer reports the timeout first and this thread does not wait forever.
			m_connection.setReadTimeout((m_timeout + 2) * MILLISECONDS_SEC);
			
			// default to json unless the caller passed its own header
			if(m_headers == null || !m_headers.containsKey(GCConstants.HEADER_ACCEPT))
				m_connection.setRequestProperty(GCConstants.HEADER_ACCEPT, GCConstants.APPLICATION_JSON_MIME_TYPE);
			
			if(m_headers == null || !m_headers.containsKey(GCConstants.HEADER_CONTENT_TYPE))
				m_connection.setRequestProperty(GCConstants.HEADER_CONTENT_TYPE, GCConstants.APPLICATION_JSON_MIME_TYPE);
			
			// Caller headers are applied after the defaults. A default is only set when the caller
			// has no entry with that exact key.
			if(m_headers != null)
			{
				Iterator<Map.Entry<String, String>> entries = m_headers.entrySet().iterator();
				
			    while (entries.hasNext()) 
			    {
			        Map.Entry<String, String> entry = entries.next();
			        m_connection.setRequestProperty(entry.getKey(), entry.getValue());
			    }
			}
			
			// free headers as we are done with them
			m_headers = null;
			
		    m_connection.setRequestMethod(m_type);
		    m_connection.setDoInput(true);
		    
		    // cancel() only sets a flag, so it is checked between stages; a stage already running
		    // is not interrupted.
		    if(isCancelled() == true)
		    {
		    	cancelled();
		    	return;
		    }
		    
		    if(m_body != null)
		    {
		    	m_connection.setDoOutput(true);
		   	 	OutputStream wr = m_connection.getOutputStream();
		    	wr.write(m_body.getBytes(CHAR_SET));
		    	wr.flush();
		    	wr.close();
	    		GCLogging.log_trace("Data written to the server");
		    }
		    
		    
		    if(isCancelled() == true)
		    {
		    	cancelled();
		    	return;
		    }
		    
		   
		    //free body string since we are done with it
		    m_body = null;
		    
		    //----------------------------------------------------------------
		    // Schedule our own timer that cancels the call if the server
		    // takes too long to respond.
		    //----------------------------------------------------------------
		    timeout_timer.schedule(new HttpTimeout(this), m_timeout * MILLISECONDS_SEC);
		    GCLogging.log_trace("Beginning read from server");
		    
		    m_connection.connect();
		       
		    get_status_and_headers();
		    // The first timer also covers the wait for the server's answer.
		    timeout_timer.cancel();
		        
		    // HEAD has no body, so the call finishes after the status and headers.
		    if(m_type.equalsIgnoreCase("head") == true)
		    {
		    	finished();
		    	return;
		    }
		    
		 
		    // A 4xx or 5xx answer's body comes on the error stream, which is null when it has none.
		    InputStream stream = m_status_code >= 400 ? m_connection.getErrorStream() : m_connection.getInputStream();
		    InputStream rd = new BufferedInputStream(stream != null ? stream : new ByteArrayInputStream(new byte[0]));
		    
		    timeout_timer.cancel(); //<-- If we are here it means we should have content
		    
		    
		    ByteArrayOutputStream body_bytes = new ByteArrayOutputStream();
		    
		    byte[] buffer = new byte[READ_BUFFER_SIZE];
		    
		    int numBytesRead;
		    
		    //create a new timer since the last timer was canceled
		    timeout_timer = new Timer();
		    // A cancelled java.util.Timer cannot be scheduled again, hence a new Timer each time.
		    // The limit is m_timeout + 1 seconds, e.g. 11 s for the default 10.
		    timeout_timer.schedule(new HttpTimeout(this), ((m_timeout + 1) * MILLISECONDS_SEC));
		    
		    // Rescheduled after every chunk, so it limits idle time between chunks, not total
		    // time. read returns -1 at end of stream.
		    while ( (numBytesRead = rd.read(buffer, 0, buffer.length)) > 0) 
		    {
		    	timeout_timer.cancel();
		    	GCLogging.log_trace("read " + buffer);
		    	
		    	if(isCancelled() == true)
					{
		    		// A timeout was already reported by the Timer thread.
		    		if(!m_timed_out)
		    			cancelled();
						return;
					}
		    	
		        body_bytes.write(buffer, 0, numBytesRead);
		        
		        timeout_timer= new Timer();
		        timeout_timer.schedule(new HttpTimeout(this), (m_timeout + 1) * MILLISECONDS_SEC);
		    }
		    
		    timeout_timer.cancel();
		    
		    GCLogging.log_trace("Read from server completed.");
		    
		    if(isCancelled() == true)
		    {
		    	// If the timer fired during the last read, cancelled() already ran the callback,
		    	// so this returns silently.
		    	return;
		    }
		    
		    m_body = body_bytes.toString(CHAR_SET);
		   
		    finished();
		      
		}
		catch (SocketTimeoutException e)
		{
			//---------------------------------------------------------
			// timed_out is set in a Timer thread so we check
			// to make sure we do not setup a cancelled call twice
			//---------------------------------------------------------
			if(!m_timed_out)
			{
				create_error(GCConstants.REST_ERROR_TIMEOUT, GCConstants.REST_ERROR_DOMAIN);
				cancelled();
			}
		}
		
		catch (Exception e)
		{
			GCLogging.log_error("Exception triggered " + e.toString());
			
			if(!m_timed_out)
			{
				create_error(GCConstants.REST_ERROR_EXCEPTION, GCConstants.REST_ERROR_DOMAIN);
				cancelled();
			}
		}
		finally
		{
			// However run ends, its timer and connection are released.
			timeout_timer.cancel();
			if(m_connection != null)
				m_connection.disconnect();
		}
	}
	
	
	//---------------------------------------------------------------
	// This reads the status and header data back from the server
	//---------------------------------------------------------------
	protected void get_status_and_headers() throws Exception
	{
	    GCLogging.log_trace("Fetching response code");
	    int status_code = m_connection.getResponseCode();
	    
	    // A call that timed out was already reported with status 599, so its late answer is
	    // dropped: run ends in the SocketTimeoutException catch block, which reports nothing.
	    synchronized(this)
	    {
	    	if(m_timed_out)
	    		throw new SocketTimeoutException();
	    	m_status_code = status_code;
	    }
	   
	    
	    GCLogging.log_trace("Fetching response headers");
	    m_headers = convert_headers_to_lower(m_connection.getHeaderFields());
	  
	    GCLogging.log_trace("Finishing response");
	}
	
	
	//------------------------------------------------
	// Ensures we are using a valid HTTP verb
	//------------------------------------------------
	protected boolean check_type(String type)
	{
		GCLogging.log_trace("check_type Passed:" + type);
		
		// The verb is matched case-insensitively, e.g. "get" passes.
		String ctype = type.toUpperCase();
	
		if( ctype.equals("POST") 		== true || 
			ctype.equals("GET") 		== true || 
			ctype.equals("PUT") 		== true ||
			ctype.equals("DELETE") 		== true || 
			ctype.equals("HEAD") 		== true ||
			ctype.equals("OPTIONS") 	== true || 
			ctype.equals("TRACE") 		== true || 
			ctype.equals("CONNECT") 	== true || 
			ctype.equals("PATCH") 		== true)
		{
			return true;
		}
			
		return false;
	}
	
	
	//------------------------------------------------
	// convert_headers_to_lower converts the header keys
	// to all lower case.
	//------------------------------------------------
	protected Map<String, String> convert_headers_to_lower(Map<String, List<String>> headers)
	{
		Hashtable<String, String> lheaders = new Hashtable<String, String>();
		
		if(headers == null)
			return lheaders;
		
		Iterator<Map.Entry<String, List<String>>> entries = headers.entrySet().iterator();
		
	    while (entries.hasNext()) 
	    {
	        Map.Entry<String, List<String>> pairs = entries.next();
	        List<String> slist  = pairs.getValue();
	        String key			= pairs.getKey();
	        
	        // HttpURLConnection stores the status line under a null key, so it is skipped.
	        if(key == null)
	        	continue;
	        
	        // For a repeated header only the last value is kept, e.g. of two Set-Cookie lines only
	        // one survives.
	        String svalue = slist.get(slist.size() - 1);
	        key = key.toLowerCase();
	        lheaders.put(key, svalue);
	    }
	    
	    return lheaders;
	}
}
