package com.dallero.sdk.utils;

/**
 * Callback receiving the value of a ValueHolder once, when a wait on it ends.
 */
public interface ValueCallback<T> {

    void onValue(T value);
}
