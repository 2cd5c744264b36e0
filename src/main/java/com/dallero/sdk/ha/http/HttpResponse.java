package com.dallero.sdk.ha.http;

/**
 * A reply of the ad server: its HTTP status and its body as text, whatever the status.
 */
public class HttpResponse {
    private final int statusCode;
    private final String body;

    HttpResponse(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getBody() {
        return body;
    }
}
