/*
 * Callback that ObservableValue calls with its current value.
 */
package com.dallero.sdk.nativead.hahA;

public interface ValueListener<T> {
    void onValueChanged(T value);
}
