/*
 * Kind of database call recorded in a PendingOperation by insert, rawQuery, update and delete.
 */
package com.dallero.sdk.ha.ha.ha;

public enum OperationType {
    INSERT,
    SELECT,
    UPDATE,
    DELETE
}
