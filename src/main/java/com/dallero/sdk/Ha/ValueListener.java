/*
 * Callback that ObservableValue invokes with the value on registration and change.
 */
package com.dallero.sdk.Ha;

public interface ValueListener<T> {

    void onValueChanged(T value);
}
