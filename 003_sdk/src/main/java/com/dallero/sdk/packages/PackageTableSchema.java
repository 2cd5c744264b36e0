/*
 * Names the installed-package table and its columns as string constants that PackagesModel builds
 * its SQL from, plus arrays listing the full column set and the columns added by ALTER TABLE.
 */
package com.dallero.sdk.packages;

public interface PackageTableSchema {

    String TABLE_NAME = "TABLE_PACKAGE_INSTALLED";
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
     * All fourteen column names, KEY_ID first; KEY_CREATED_AD is the column the model reads into
     * createdAt.
     */
    String[] columns = {KEY_ID, KEY_PACKAGE_NAME, KEY_AD_ID, KEY_MULTIMEDIA_ID, KEY_PRIZE_ENABLE, KEY_DATE, KEY_IS_INSTALLED, KEY_IS_REMOVED, KEY_IS_REMOVE_SENT, KEY_IS_INSTALL_SENT, KEY_BID,KEY_CREATED_AD,KEY_TOKEN,KEY_AD_UNIT_ID};
    /**
     * Each statement adds one column: INTEGER for the three flags and KEY_BID, TEXT for the
     * creation stamp, token and ad unit id.
     */
    String[] alterStatements = {
            " ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_IS_INSTALL_SENT + " INTEGER"
            , " ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_IS_REMOVED + " INTEGER"
            , " ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_IS_REMOVE_SENT + " INTEGER"
            , " ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_BID + " INTEGER"
            ," ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_CREATED_AD + " TEXT"
            ," ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_TOKEN + " TEXT"
            ," ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_AD_UNIT_ID + " TEXT"
    };
    /**
     * Parallel to alterStatements: entry i names the column that alterStatements[i] adds, in the
     * same order.
     */
    String[] addedColumns = {KEY_IS_INSTALL_SENT, KEY_IS_REMOVED, KEY_IS_REMOVE_SENT, KEY_BID,KEY_CREATED_AD,KEY_TOKEN, KEY_AD_UNIT_ID};

}
