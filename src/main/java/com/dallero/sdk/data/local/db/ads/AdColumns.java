/*
 * Names the columns of TABLE_ADVERTISEMENTS and holds the SQL that adds later columns to an
 * existing table. addedColumns and alterStatements each have seven entries in the same order, so
 * the name at each index belongs to the statement at that index.
 */
package com.dallero.sdk.data.local.db.ads;

public interface AdColumns {
    String[] columns = {"KEY_ID", "KEY_AD_ID", "KEY_AD_UNIT_ID", "KEY_AD_TYPE", "KEY_AD_LOGO", "KEY_AD_LINK", "KEY_AD_END_WEB", "KEY_SMS_TXT", "KEY_AD_ACTION", "KEY_AD_ACTION_TYPE", "KEY_PACKAGE_NAME", "KEY_AD_FORCELINK", "KEY_AD_ORIENTATION", "KEY_TOKEN"};
    String[] addedColumns = {"KEY_AD_UNIT_ID", "KEY_SMS_NUMBER", "KEY_VERSION_CODE", "KEY_AD_TITLE", "KEY_IS_PUBLIC", "KEY_IS_REQUIRED", "KEY_LAST_CHANGED"};
    /**
     * Each statement adds one nullable column: KEY_VERSION_CODE, KEY_IS_PUBLIC and KEY_IS_REQUIRED
     * are INTEGER, and the others are TEXT.
     */
    String[] alterStatements = {
            " ALTER TABLE TABLE_ADVERTISEMENTS ADD COLUMN KEY_AD_UNIT_ID TEXT",
            " ALTER TABLE TABLE_ADVERTISEMENTS ADD COLUMN KEY_SMS_NUMBER TEXT",
            " ALTER TABLE TABLE_ADVERTISEMENTS ADD COLUMN KEY_VERSION_CODE INTEGER",
            " ALTER TABLE TABLE_ADVERTISEMENTS ADD COLUMN KEY_AD_TITLE TEXT",
            " ALTER TABLE TABLE_ADVERTISEMENTS ADD COLUMN KEY_IS_PUBLIC INTEGER",
            " ALTER TABLE TABLE_ADVERTISEMENTS ADD COLUMN KEY_IS_REQUIRED INTEGER",
            " ALTER TABLE TABLE_ADVERTISEMENTS ADD COLUMN KEY_LAST_CHANGED TEXT",

    };
}
