/*
 * Request type whose instances AdDatabase collects in the Vector it hands to each data-access
 * object.
 */
package com.dallero.sdk.database;

public class DbRequest {

    public DbRequest(SqlOperation sqlOperation, ModelType modelType) {
    }
}
