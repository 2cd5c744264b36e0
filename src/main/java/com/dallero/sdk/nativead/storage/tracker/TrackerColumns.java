/*
 * Holds the tracker table's added columns and upgrade statements; both are empty.
 */
package com.dallero.sdk.nativead.storage.tracker;

public interface TrackerColumns {

    String[] COLUMN_NAMES = {
    };

    String[] UPGRADE_STATEMENTS  = {
    };

}
