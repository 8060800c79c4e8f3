/*
 * Shared codes and strings for HTTP calls. GCHttpCall writes the error codes and domain into its
 * error text, so a timeout becomes {code:304, domain:"GCHttpCallDomain"}, and it adds the two
 * header constants as defaults.
 */
package com.drarotra.gcapi;

public class GCConstants 
{
	//---------------------------------------------------------------------------------------
	// Error return codes
	//---------------------------------------------------------------------------------------
	public static final int REST_ERROR_OP_CANCELLED 		= 307;
	public static final int REST_ERROR_EXCEPTION 			= 309;
	public static final int REST_ERROR_TIMEOUT 				= 304;
	public static final int REST_ERROR_CREATE_FAILED 		= 311;
	public static final int REST_ERROR_INVALID_PARAMS 		= 312;
	
	public static final String REST_ERROR_DOMAIN 			= "GCHttpCallDomain";
	public static final String CONNECTION_CREATION_FAILED 	= "connect_create_failed";
	public static final String UNITY_CONNECT_FAILED_METHOD 	= "connection_failed";
	public static final String UNITY_HTTP_CALL_FINISHED 	= "http_call_finished";
	
	
	
	public static final String APPLICATION_JSON_MIME_TYPE 	= "application/json";
	/**
	 * GCHttpCall's default checks match these keys exactly, so a caller header spelled "accept"
	 * does not skip the default Accept.
	 */
	public static final String HEADER_ACCEPT 				= "Accept";
	public static final String HEADER_CONTENT_TYPE 			= "Content-type";
	
}
