/*
 * Measures download speed by timing one HTTP GET. start_speed_test creates and starts a test only
 * when none is running. When the call finishes, http_call_finished turns the response length and
 * the elapsed time into kilobits per second. It sends that value as a small JSON message through
 * GCApiManager.send_unity_message and then clears the static slot so that a new test can start.
 */
package com.drarotra.gcapi;

import android.os.SystemClock;

import java.util.Locale;

public class GCTestNetworkSpeed implements GCHttpCallCallback
{
    /**
     * Non-null while a test is running; start_speed_test does nothing until the callback clears
     * it.
     */
    protected static GCTestNetworkSpeed s_speed_check = null;
    protected GCHttpCall m_call = null;
    protected long m_start_time = 0;
    /**
     * Together with MILLI_DIVISOR and BIT_MULTI, this turns bytes and milliseconds into kilobits
     * per second.
     */
    protected final double KILO_DIVISOR = 1.0 / 1024;
    protected final double MILLI_DIVISOR = 0.001;
    protected final String SPEED_TEST_MESSAGE = "{\"speedTestDone\":%f}";
    protected final String UNITY_FORWARD_MESSAGE = "forward_broadcast";
    protected final String SPEED_TEST_THREAD_NAME = "GCTestNetworkSpeed";
    protected final double BIT_MULTI = 8;
    
    public GCTestNetworkSpeed(String url, int max_time)
    {
        m_call = new GCHttpCall();
        // The request is only set up here; start sends it.
        m_call.http_connection("GET", url, null, max_time, null, SPEED_TEST_THREAD_NAME, this);
    }
    
    //Utility functions for creating a speed test.
    public static void start_speed_test(String url, int max_time)
    {
        //Only ever start the speed test once. (Only start if previous one is done.)
        if (s_speed_check == null)
        {
            s_speed_check = new GCTestNetworkSpeed(url, max_time);
            s_speed_check.start();
        }
    }
    
    protected void start()
    {
        // Uptime is used because it does not jump when the wall clock is changed.
        m_start_time = SystemClock.uptimeMillis();
        m_call.start();
    }
    
    @Override
    public void http_call_finished(GCHttpCall call)
    {
        GCLogging.log_debug("Entered GCTestNetworkSpeed http_call_finished");
        long end_time = SystemClock.uptimeMillis();
        double time = 0;
        // The character length of the response text is taken as its byte count.
        int recieved = call.ServerData().length();
        double speed = 0;
        end_time = end_time - m_start_time;
        GCLogging.log_debug("Time:"+end_time);
        time = end_time * MILLI_DIVISOR;
        // E.g. 2048 characters in 500 ms: 2048/1024 = 2, divided by 0.5 s = 4, times 8 = 32
        // kilobits per second.
        speed = recieved * KILO_DIVISOR / time; 
        speed = speed * BIT_MULTI;

        // JSON takes a decimal point whatever the device's locale.
        String json = String.format(Locale.US, SPEED_TEST_MESSAGE, speed);
        GCLogging.log_debug("Calling unity with json:"+json);
        GCApiManager.instance().send_unity_message(json, UNITY_FORWARD_MESSAGE);
        //Indicate we are done, and another test can start.
        s_speed_check = null;
    }
	
}
