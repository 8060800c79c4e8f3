/*
 * Runs HTTP calls for a caller that identifies each call by an integer ID. _gcapi_start_http_call
 * parses the headers from JSON, builds a GCUnityHttpCall and registers it in a static SparseArray
 * under its ID before the request starts. When the request ends, http_call_finished sends only the
 * ID, together with a method name that marks success, timeout or other failure. The caller then
 * reads error, body, status and headers through the static getters by ID. Entries stay registered
 * until _gcapi_remove_http_call deletes them.
 */
package com.drarotra.gcapi;

import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Hashtable;

public class GCUnityHttpCall implements GCHttpCallCallback
{
    /**
     * Maps each call ID to its call, keeping the finished call and its results reachable until the
     * entry is removed.
     */
    private static SparseArray<GCUnityHttpCall> s_calls =  new SparseArray<GCUnityHttpCall>();
    
    /**
     * Stays -1 until start_http_call sets the ID supplied by the caller.
     */
    protected int m_call_id = -1;
    protected GCHttpCall m_http_call = null;
    
    public GCHttpCall HttpCall()
    {
        return m_http_call;
    }
    public void HttpCall(GCHttpCall the_call)
    {
        m_http_call = the_call;
    }
    
    public int CallId()
    {
        return m_call_id;
    }
    public void CallId(int call_id)
    {
        m_call_id = call_id;
    }
    
    public void start_http_call(String type, String url, String body, int timeout, int call_id, Hashtable<String,String> headers, String thread_name)
    {
        //Set the Unique ID.
        m_call_id = call_id;
        
        m_http_call = new GCHttpCall();
        m_http_call.http_connection(type, url, body, timeout, headers, thread_name, this);
        
        //Store the http call, so it's in existence, and stored in a sparse array so we
        //can find the object for unity via the call ID.
        GCUnityHttpCall.add_http_call(this);
        
        // The call is registered before it starts, so a completion or lookup that arrives right
        // away finds it.
        m_http_call.start();
    }
    
    /************************************************************************************************
    **                                  Static Access Point Functions
    ************************************************************************************************/
    protected static void add_http_call(GCUnityHttpCall the_call)
    {
        int call_id = the_call.CallId();
        // A reused ID logs a warning and then replaces the earlier call, which can no longer be
        // looked up.
        if (s_calls.indexOfKey(call_id) >= 0)
        {
            GCLogging.log_warning(call_id + " already exists in ");
        }
        s_calls.put(call_id, the_call);
    }
    
    protected static void remove_http_call(int call_id)
    {
        s_calls.delete(call_id);
    }
    
    protected static GCUnityHttpCall get_http_call(int call_id)
    {
        return s_calls.get(call_id);
    }
    
    public static void _gcapi_start_http_call(String type, String url, String body, int timeout, int call_id, String headers, String thread_name)
    {
        Gson gson = new Gson();
        Hashtable<String, String> hheaders;
        try
        {
            java.lang.reflect.Type hashtable_type = new TypeToken<Hashtable<String,String> >(){}.getType();
            // headers must be a JSON object of string pairs, e.g. {"Accept":"text/plain"}; if it
            // cannot be parsed, the error is logged and the call still runs with null headers.
            hheaders = gson.fromJson(headers, hashtable_type);
        }
        catch(Exception e)
        {
            GCLogging.log_error("Exception raised:"+e.toString());
            hheaders = null;
        }
        GCUnityHttpCall call = new GCUnityHttpCall();
        call.start_http_call(type, url, body, timeout, call_id, hheaders, thread_name);
    }
    
    public static void _gcapi_remove_http_call(int call_id)
    {
        GCUnityHttpCall.remove_http_call(call_id);
    }

    public static String _gcapi_get_http_call_error(int call_id)
    {
        // An unknown or removed ID returns the empty string.
        String error = "";
        GCUnityHttpCall call = get_http_call(call_id);
        if (call != null)
        {
           error = call.HttpCall().Error();
        }
        return error;
    }
    
    public static String _gcapi_get_http_call_data(int call_id)
    {
        String data = "";
        GCUnityHttpCall call = get_http_call(call_id);
        if (call != null)
        {
            data = call.HttpCall().ServerData();
        }
        return data;
    }
    
    public static native String gcapi_native_get_http_call_data(int call_id);
    public static int _gcapi_get_http_call_status(int call_id)
    {
        GCLogging.log_debug("Entered _gcapi_get_http_call_status");
        // -1 marks an unknown or removed ID.
        int status = -1;
        GCUnityHttpCall call = get_http_call(call_id);
        if (call != null)
        {
            status = call.HttpCall().StatusCode();
        }
        return status;
    }
    
    public static String _gcapi_get_http_call_headers(int call_id)
    {
        // An empty JSON object stands for an unknown ID.
        String headers = "{}";
        GCUnityHttpCall call = get_http_call(call_id);
        if (call != null)
        {
            headers = call.HttpCall().headers_as_json();
        }
        return headers;
    }
    
    public static void _gcapi_get_http_call_all(int call_id, String call_data, String call_headers, int call_status)
    {
        call_headers = _gcapi_get_http_call_headers(call_id);
        call_data = _gcapi_get_http_call_data(call_id);
        call_status = _gcapi_get_http_call_status(call_id);
    }
    
    /************************************************************************************************
    **                                  Implement callback for http completion
    ************************************************************************************************/

    @Override
    public void http_call_finished(GCHttpCall call)
    {
        //Check the call back here is the one we're expecting.
        if (m_http_call != call)
        {
            GCLogging.log_error("http_call_finished passed a different http call then what we have");
        }
        else
        {
            // A null error means success; any other value is reported as a failure.
            String error = call.Error();
            if (error != null)
            {
            	// A timeout is recognized only by "code:" followed by REST_ERROR_TIMEOUT appearing
            	// in the error text; every other error is sent as CONNECTION_CREATION_FAILED.
            	if(error.contains("code:" + GCConstants.REST_ERROR_TIMEOUT))
            		GCApiManager.instance().send_unity_message(String.valueOf(m_call_id), GCConstants.UNITY_CONNECT_FAILED_METHOD);
            	else
            		GCApiManager.instance().send_unity_message(String.valueOf(m_call_id), GCConstants.CONNECTION_CREATION_FAILED);
            }
            else
            {
                // The message carries only the call ID, so the receiver must look up the results
                // by that ID before the call is removed.
                GCApiManager.instance().send_unity_message(String.valueOf(m_call_id), GCConstants.UNITY_HTTP_CALL_FINISHED);
            }
        
        }
    }
    
}
