/*
 * Receives RequestSender results; null means no network or no response.
 */
package com.dallero.sdk.nativead.network;

public interface ResponseListener {
    void onResponse(HttpResponse result);
}
