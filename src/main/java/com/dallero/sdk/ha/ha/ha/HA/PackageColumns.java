/*
 * Names the installed-package table and its columns, each string equal to its constant's name, for
 * the data access class that builds SQL and ContentValues from them. The upgrade arrays add later
 * columns to an older table: upgradeStatements and upgradeColumnNames are parallel, so index i of
 * one adds the column named at index i of the other.
 */
package com.dallero.sdk.ha.ha.ha.HA;

public interface PackageColumns
{
    String TABLE_PACKAGE_INSTALLED = "TABLE_PACKAGE_INSTALLED";
    String KEY_ID = "KEY_ID";
    String KEY_PACKAGE_NAME = "KEY_PACKAGE_NAME";
    String KEY_AD_ID = "KEY_AD_ID";
    String KEY_MULTIMEDIA_ID = "KEY_MULTIMEDIA_ID";
    String KEY_PRIZE_ENABLE = "KEY_PRIZE_ENABLE";
    String KEY_DATE = "KEY_DATE";
    String KEY_IS_INSTALLED = "KEY_IS_INSTALLED";
    String KEY_IS_REMOVED = "KEY_IS_REMOVED";
    String KEY_IS_REMOVE_SENT = "KEY_IS_REMOVE_SENT";
    String KEY_IS_INSTALL_SENT = "KEY_IS_INSTALL_SENT";
    String KEY_BID = "KEY_BID";
    String KEY_CREATED_AD = "KEY_CREATED_AD";
    String KEY_TOKEN = "KEY_TOKEN";
    String KEY_AD_UNIT_ID = "KEY_AD_UNIT_ID";

    /**
     * Lists all 14 columns in table order; KEY_CREATED_AD holds the item's createdAt text.
     */
    String[] columnNames = new String[]{KEY_ID, KEY_PACKAGE_NAME, KEY_AD_ID, KEY_MULTIMEDIA_ID, KEY_PRIZE_ENABLE, KEY_DATE, KEY_IS_INSTALLED, KEY_IS_REMOVED, KEY_IS_REMOVE_SENT, KEY_IS_INSTALL_SENT,KEY_BID,KEY_CREATED_AD,KEY_TOKEN,KEY_AD_UNIT_ID};

    String[] upgradeStatements = new String[]{
            " ALTER TABLE " + TABLE_PACKAGE_INSTALLED + " ADD COLUMN KEY_IS_INSTALL_SENT INTEGER",
            " ALTER TABLE " + TABLE_PACKAGE_INSTALLED + " ADD COLUMN KEY_IS_REMOVED INTEGER",
            " ALTER TABLE " + TABLE_PACKAGE_INSTALLED + " ADD COLUMN KEY_IS_REMOVE_SENT INTEGER",
            " ALTER TABLE " + TABLE_PACKAGE_INSTALLED + " ADD COLUMN KEY_BID INTEGER",
            " ALTER TABLE " + TABLE_PACKAGE_INSTALLED + " ADD COLUMN KEY_CREATED_AD TEXT",
            " ALTER TABLE " + TABLE_PACKAGE_INSTALLED + " ADD COLUMN KEY_TOKEN TEXT",
            " ALTER TABLE " + TABLE_PACKAGE_INSTALLED + " ADD COLUMN KEY_AD_UNIT_ID TEXT"
    };
    /**
     * Seven entries in the same order as upgradeStatements; keep both arrays in step when adding a
     * column.
     */
    String[] upgradeColumnNames = new String[]{KEY_IS_INSTALL_SENT,KEY_IS_REMOVED,KEY_IS_REMOVE_SENT,KEY_BID,KEY_CREATED_AD,KEY_TOKEN,KEY_AD_UNIT_ID};

}
