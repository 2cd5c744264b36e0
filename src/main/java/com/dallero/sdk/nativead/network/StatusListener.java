/*
 * Receives InternetChecker's numeric status; RequestSender executes only on 5001.
 */
package com.dallero.sdk.nativead.network;

public interface StatusListener {
    void onStatus(int status);
}
