// Stand-in for the PlayHaven SDK's PHAPIRequest (stubs/): the base of every request, each with its own tag.
package com.playhaven.src.common;

public class PHAPIRequest {
    private static int lastTag = 0;

    private final int requestTag = ++lastTag;

    public int getRequestTag() {
        return requestTag;
    }
}
