package com.drarotra.gcapi;

//------------------------------------------------
// This is the delegate interface that 
// GCHttpCall objects need to set
//------------------------------------------------
public interface GCHttpCallCallback 
{
	/**
	 * Invoked directly on the call's own thread or its timeout Timer thread, not on the UI thread.
	 * StatusCode and Error tell success, cancel and timeout apart.
	 */
	public void http_call_finished(GCHttpCall call);
}
