/*
 * Single-method callback interface; execute takes no arguments and returns nothing.
 */
package com.dallero.sdk.ads;

public interface SyncCallback {
    public void execute();
}
