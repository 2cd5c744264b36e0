/*
 * Lists seven columns of TABLE_ADVERTISEMENTS and the ALTER TABLE statements that add them, in
 * matching order, so entry i of columnNames is the column created by alterStatements[i]. AdModel
 * implements this interface, which brings both arrays into its scope.
 */
package com.dallero.sdk.hA.Ha.Ha.ads;

// Columns added to TABLE_ADVERTISEMENTS and the statements that add them, index by index.
public interface SchemaUpgrades {
    public static final String[] columnNames = {
            "KEY_AD_UNIT_ID",
            "KEY_SMS_NUMBER",
            "KEY_VERSION_CODE",
            "KEY_AD_TITLE",
            "KEY_IS_PUBLIC",
            "KEY_IS_REQUIRED",
            "KEY_LAST_CHANGED"
    };
    /**
     * The column types match how cursorToAd reads them: text columns with getString, and integer
     * ones, including the two flags, with getInt.
     */
    public static final String[] alterStatements = {
            " ALTER TABLE TABLE_ADVERTISEMENTS ADD COLUMN KEY_AD_UNIT_ID TEXT",
            " ALTER TABLE TABLE_ADVERTISEMENTS ADD COLUMN KEY_SMS_NUMBER TEXT",
            " ALTER TABLE TABLE_ADVERTISEMENTS ADD COLUMN KEY_VERSION_CODE INTEGER",
            " ALTER TABLE TABLE_ADVERTISEMENTS ADD COLUMN KEY_AD_TITLE TEXT",
            " ALTER TABLE TABLE_ADVERTISEMENTS ADD COLUMN KEY_IS_PUBLIC INTEGER",
            " ALTER TABLE TABLE_ADVERTISEMENTS ADD COLUMN KEY_IS_REQUIRED INTEGER",
            " ALTER TABLE TABLE_ADVERTISEMENTS ADD COLUMN KEY_LAST_CHANGED TEXT"
    };
}
