/*
 * Callback that receives the fetched advertising ID, or an empty string when the fetched ID was
 * null.
 */
package com.dallero.sdk.nativead.hA.Ha;

public interface AdIdListener {
    void onAdIdReceived(String id);
}
