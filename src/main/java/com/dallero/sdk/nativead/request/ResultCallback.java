/*
 * Reports a request's outcome. RequestManager retries on false and moves on when it receives true.
 */
package com.dallero.sdk.nativead.request;

public interface ResultCallback {
    void onResult(boolean result);
}
