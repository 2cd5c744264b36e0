/*
 * Declares a single no-argument callback, onDone, which AdRequests.loadImage passes on to
 * ImageLoader.
 */
package com.dallero.sdk.hA;

public interface LoadCallback {
    void onDone();
}
