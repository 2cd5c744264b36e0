package com.dallero.sdk.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a value that a reply sets. waitFor calls back once: at once when the value has been set,
 * else when setValue sets it, or with the value held once the wait has run out. Waits are in
 * seconds, so that a wait outlasts a reply (RequestTask waits up to 20 s to connect and 15 s to
 * read).
 */
public class ValueHolder<T> {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ValueCallback<T>> waiting = new ArrayList<>();
    private T value;
    private boolean set = false;

    public ValueHolder(T value) {
        this.value = value;
    }

    public void setValue(T value) {
        this.value = value;
        set = true;
        handler.removeCallbacksAndMessages(null);
        List<ValueCallback<T>> callbacks = new ArrayList<>(waiting);
        waiting.clear();
        for (ValueCallback<T> callback : callbacks) {
            callback.onValue(value);
        }
    }

    public void waitFor(int seconds, final ValueCallback<T> callback) {
        if (set) {
            callback.onValue(value);
            return;
        }
        waiting.add(callback);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (waiting.remove(callback)) {
                    callback.onValue(value);
                }
            }
        }, seconds * 1000L);
    }
}
