/*
 * Names the one column added to the stats table and the statement that adds it.
 */
package com.dallero.sdk.nativead.storage.stat;

public interface StatColumns {

    String[] NEW_COLUMNS = {
            "KEY_TRK_ID"
    };

    String[] UPGRADE_STATEMENTS = {
            " ALTER TABLE TABLE_STATS ADD COLUMN KEY_TRK_ID TEXT",
    };
}
