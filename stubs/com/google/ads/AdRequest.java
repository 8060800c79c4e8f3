// Stand-in for the AdMob SDK's AdRequest (stubs/): an empty request and the error code a failed load reports.
package com.google.ads;

public class AdRequest {
    public enum ErrorCode { INVALID_REQUEST }
}
