/*
 * Single-method callback that receives a string result, here the advertising id.
 */
package com.dallero.sdk.device;

public interface ResultCallback {

    void onResult(String data);

}
