// Stand-in for the InMobi SDK's IMAdRequest (stubs/): holds request params and the test-mode flag.
package com.inmobi.androidsdk;

import java.util.Map;

public class IMAdRequest {
    public enum ErrorCode { INVALID_REQUEST }

    private Map<String, String> requestParams;
    private boolean testMode;

    public void setRequestParams(Map<String, String> requestParams) {
        this.requestParams = requestParams;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }
}
