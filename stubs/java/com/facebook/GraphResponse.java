/* Stand-in for the Facebook SDK's GraphResponse: the stub graph server's answer. */
package com.facebook;

public class GraphResponse {

    private final String rawResponse;

    GraphResponse(String rawResponse) {
        this.rawResponse = rawResponse;
    }

    /** The answer's body, or null when no answer came. */
    public String getRawResponse() {
        return rawResponse;
    }
}
