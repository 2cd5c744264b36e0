package com.dallero.sdk.net;

/**
 * The result codes are defined by InternetChecker.
 */
public interface ResultCallback {

    // 5001: internet reachable, 5002: no active network or no permission to read it,
    // 5003: the internet check request failed
    void onResult(int resultCode);
}
