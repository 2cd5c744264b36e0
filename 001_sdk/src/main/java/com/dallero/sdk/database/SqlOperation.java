/*
 * The four SQL statement kinds a DbRequest is built with, alongside a ModelType.
 */
package com.dallero.sdk.database;

public enum SqlOperation {
    INSERT,
    SELECT,
    UPDATE,
    DELETE

}
