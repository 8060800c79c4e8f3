/*
 * A TimerTask that, when it fires, logs at trace level and calls timeout_cancel on the GCHttpCall
 * it was given; a null call makes it do nothing.
 */
package com.drarotra.gcapi;

import java.util.TimerTask;

class HttpTimeout extends TimerTask
{
    private GCHttpCall m_task = null;
    public HttpTimeout(GCHttpCall task)
    {
        GCLogging.log_trace("Timeout task created");
        m_task = task;
    }
    
    public void run()
    {
        GCLogging.log_trace("HttpCall Timeout task called.");
        if (m_task != null)
        {
            m_task.timeout_cancel();
        }
    }
}
