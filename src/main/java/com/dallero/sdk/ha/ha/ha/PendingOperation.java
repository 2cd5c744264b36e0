/*
 * Marker placed in the shared pending list while one database call runs; it does not override
 * equals, so remove takes out exactly the object that was added.
 */
package com.dallero.sdk.ha.ha.ha;

public class PendingOperation {
    private OperationType operationType;
    private ModelType model;

    public PendingOperation(OperationType operationType, ModelType model) {
        this.operationType = operationType;
        this.model = model;
    }

    public PendingOperation() {

    }
}
