/*
 * Holds one value and calls registered listeners with it; listeners are keyed by int id, so adding
 * an id again replaces the earlier listener.
 */
package com.dallero.sdk.nativead.hahA;

import android.util.SparseArray;

public class ObservableValue<T> {
    private T value;
    private SparseArray<ValueListener<T>> listeners;
    private ValueState state;

    public ObservableValue(T value, ValueState state) {
        this.listeners = new SparseArray<>();
        this.value = value;
        this.state = state;
    }

    /**
     * A new listener gets the current value at once only when the state is DEFINED.
     */
    public void addListener(int id, ValueListener<T> listener) {
        listeners.put(id, listener);
        notifyListener(id);
    }

    public void removeListener(int id) {
        listeners.delete(id);
    }

    /**
     * Setting a value marks a NOT_DEFINED holder as DEFINED, so listeners added later are called
     * when they are added.
     */
    public void setValue(T value) {
        this.value = value;
        if (state == ValueState.NOT_DEFINED)
            setState(ValueState.DEFINED);
        notifyAllListeners();
    }

    public T getValue() {
        return value;
    }

    public void setState(ValueState state) {
        this.state = state;
    }

    public void notifyAllListeners() {
        // SparseArray keeps its keys sorted, so listeners run in ascending id order.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(listeners.keyAt(i)).onValueChanged(value);
        }
    }

    public void notifyListener(int id) {
        ValueListener<T> listener = listeners.get(id);
        if (state == ValueState.DEFINED)
            listener.onValueChanged(value);
    }
}
