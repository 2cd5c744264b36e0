/*
 * Kind of database call that a PendingOperation records while it runs.
 */
package com.dallero.sdk.nativead.haha;

public enum OperationType {
    INSERT,
    SELECT,
    UPDATE,
    DELETE
}
