/*
 * Completion callback with two forms: one carrying a response string, one without.
 */
package com.dallero.sdk.nativead;

public interface CompleteListener {

    void onComplete(String response);

    void onComplete();
}
