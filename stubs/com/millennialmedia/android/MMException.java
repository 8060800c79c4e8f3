// Stand-in for the Millennial Media SDK's MMException (stubs/): a failure with an error code.
package com.millennialmedia.android;

public class MMException extends Exception {
    private final int code;

    public MMException(int code) {
        super("Millennial Media error " + code);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
