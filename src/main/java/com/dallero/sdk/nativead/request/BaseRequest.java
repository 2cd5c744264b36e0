/*
 * Holds one ResultCallback for a request; it stays null until setCallback is called, and each
 * later call replaces the previous one.
 */
package com.dallero.sdk.nativead.request;

public class BaseRequest {
    private ResultCallback requestCallback;

    public ResultCallback getCallback() {
        return requestCallback;
    }

    public void setCallback(ResultCallback callback) {
        this.requestCallback = callback;
    }

}
