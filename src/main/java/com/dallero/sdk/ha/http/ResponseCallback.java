package com.dallero.sdk.ha.http;

/**
 * Answers of a RequestTask, on the main thread. The 004 callers override onResponse and one of the
 * failure methods, so each failure falls through to what the caller handles: no network goes to
 * onError, and onError to onResponse(null), which the callers treat as a failed request.
 */
public interface ResponseCallback {

    /**
     * Any HTTP reply, whatever its status; callers check getStatusCode.
     */
    void onResponse(HttpResponse response);

    /**
     * The device has no connected network; nothing was sent.
     */
    default void onNoInternet() {
        onError();
    }

    /**
     * The request got no reply (refused connection, timeout, bad URL).
     */
    default void onError() {
        onResponse(null);
    }
}
