/*
 * Five model kinds that, together with an SqlOperation, make up a DbRequest.
 */
package com.dallero.sdk.database;

public enum ModelType {
    AD_MODEL,
    UNIT_MODEL,
    PACKAGE_MODEL,
    STAT_MODEL,
    ERROR_MODEL
}
