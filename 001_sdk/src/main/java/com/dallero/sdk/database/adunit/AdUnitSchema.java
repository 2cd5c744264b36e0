/*
 * Interface constants shared with implementers such as AdUnitDao, holding schema data for the
 * AD_UNIT_ITEMS table.
 */
package com.dallero.sdk.database.adunit;

public interface AdUnitSchema {

    // Columns added to AD_UNIT_ITEMS by later schema upgrades, with the statements that add them.
    String[] keyColumns = {
            "KEY_IS_CLOSE_ENABLE",
            "KEY_IS_CLOSE_TIMER_ENABLE",
            "KEY_IS_SKIP_ENABLE",
            "KEY_HAS_FORCELINK",
            "KEY_REWARDIING_VALUE",
            "KEY_POPUP_ENABLE",
            "KEY_IS_FULL_SCREEN"};
    /**
     * Entries pair by index with keyColumns: statement i adds column keyColumns[i], so index 4
     * adds KEY_REWARDIING_VALUE as TEXT while the other six add INTEGER columns.
     */
    String[] upgradeStatements = {
            " ALTER TABLE AD_UNIT_ITEMS ADD COLUMN KEY_IS_CLOSE_ENABLE INTEGER",
            " ALTER TABLE AD_UNIT_ITEMS ADD COLUMN KEY_IS_CLOSE_TIMER_ENABLE INTEGER",
            " ALTER TABLE AD_UNIT_ITEMS ADD COLUMN KEY_IS_SKIP_ENABLE INTEGER",
            " ALTER TABLE AD_UNIT_ITEMS ADD COLUMN KEY_HAS_FORCELINK INTEGER",
            " ALTER TABLE AD_UNIT_ITEMS ADD COLUMN KEY_REWARDIING_VALUE TEXT",
            " ALTER TABLE AD_UNIT_ITEMS ADD COLUMN KEY_POPUP_ENABLE INTEGER",
            " ALTER TABLE AD_UNIT_ITEMS ADD COLUMN KEY_IS_FULL_SCREEN INTEGER"
    };

}
