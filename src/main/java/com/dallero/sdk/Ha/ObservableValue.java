package com.dallero.sdk.Ha;

import android.util.SparseArray;

/**
 * if you want to have your own data item listening on it and notify some listener when the item is changed,
 * you can use this class and create ObservableValue instance from it.
 */
public class ObservableValue<T> {

    private T value;


    /**
     * Listeners are keyed by caller id, so adding with an existing id replaces the earlier
     * listener.
     */
    private SparseArray<ValueListener<T>> listeners;


    public ObservableValue(T value) {
        listeners = new SparseArray<>();
        this.value = value;
    }


    public void addListener(int caller, ValueListener<T> listener) {
        listeners.put(caller, listener);
        // A new listener is told the current value at once.
        notifyListener(caller);
    }


    public void setValue(T value) {
        this.value = value;
        notifyListeners();
    }


    /**
     * Calls listeners in ascending key order.
     */
    public void notifyListeners() {

        for (int i = 0; i < listeners.size(); i++) {
            int key = listeners.keyAt(i);
            ValueListener<T> listener = listeners.get(key);
            listener.onValueChanged(value);
        }
    }


    public void notifyListener(int caller) {
        // Throws NullPointerException if no listener is registered for caller.
        ValueListener<T> listener = listeners.get(caller);
        listener.onValueChanged(value);
    }
}
