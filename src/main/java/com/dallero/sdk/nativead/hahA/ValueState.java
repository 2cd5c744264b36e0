/*
 * Whether an ObservableValue holds a value that new listeners should receive.
 */
package com.dallero.sdk.nativead.hahA;

public enum ValueState {
    NOT_DEFINED,
    DEFINED
}
