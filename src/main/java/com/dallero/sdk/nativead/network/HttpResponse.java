/*
 * Holds the status code and body text of one request; RequestSender logs it through toString and
 * hands it, or null when no result came back, to its listener.
 */
package com.dallero.sdk.nativead.network;

public class HttpResponse {
    int responseCode;
    String body;

    public HttpResponse(int responseCode, String body) {
        this.responseCode = responseCode;
        this.body = body;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getBody() {
        return body;
    }

    @Override
    public String toString() {
        return "Response{" +
                "responseCode=" + responseCode +
                ", response='" + body + '\'' +
                '}';
    }
}
