/*
 * Entry kept in the shared pending list during a database call; it does not override equals, so it
 * is removed by identity.
 */
package com.dallero.sdk.nativead.haha;

public class PendingOperation {
    private OperationType operation;
    private ModelType model;

    public PendingOperation(OperationType operation, ModelType model) {
        this.operation = operation;
        this.model = model;
    }

    public PendingOperation() {

    }
}
