/*
 * Names the columns of AD_UNIT_ITEMS and holds the statements that add later columns to an
 * existing table.
 */
package com.dallero.sdk.data.local.db.units;

public interface UnitColumns {
    String[] columns = {"KEY_ID", "KEY_AD_UNIT_ID", "KEY_TYPE", "KEY_NAME", "KEY_COUNT", "KEY_LAST_TIME", "KEY_IS_FOR_TIME"};
    String[] addedColumns = {"KEY_IS_CLOSE_ENABLE",
            "KEY_IS_CLOSE_TIMER_ENABLE",
            "KEY_IS_SKIP_ENABLE",
            "KEY_HAS_FORCELINK",
            "KEY_REWARDIING_VALUE",
            "KEY_POPUP_ENABLE",
            "KEY_IS_FULL_SCREEN"
    };
    /**
     * Index-aligned with addedColumns: both arrays have seven entries in the same order.
     * KEY_REWARDIING_VALUE is added as TEXT, and the other six are INTEGER columns that UnitStore
     * reads as 1/0 booleans.
     */
    String[] alterStatements = {
            " ALTER TABLE AD_UNIT_ITEMS ADD COLUMN KEY_IS_CLOSE_ENABLE INTEGER",
            " ALTER TABLE AD_UNIT_ITEMS ADD COLUMN KEY_IS_CLOSE_TIMER_ENABLE INTEGER",
            " ALTER TABLE AD_UNIT_ITEMS ADD COLUMN KEY_IS_SKIP_ENABLE INTEGER",
            " ALTER TABLE AD_UNIT_ITEMS ADD COLUMN KEY_HAS_FORCELINK INTEGER",
            " ALTER TABLE AD_UNIT_ITEMS ADD COLUMN KEY_REWARDIING_VALUE TEXT",
            " ALTER TABLE AD_UNIT_ITEMS ADD COLUMN KEY_POPUP_ENABLE INTEGER",
            " ALTER TABLE AD_UNIT_ITEMS ADD COLUMN KEY_IS_FULL_SCREEN INTEGER",};
}
