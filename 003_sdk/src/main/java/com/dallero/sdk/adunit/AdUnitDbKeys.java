/*
 * Names the AD_UNIT_ITEMS columns and the ALTER TABLE statements that add the close-enable, value
 * and ad-type columns.
 */
package com.dallero.sdk.adunit;

public interface AdUnitDbKeys {
    public static final String[] closeEnableAndValueColumns = new String[]{"KEY_IS_CLOSE_ENABLE", "KEY_REWARDIING_VALUE", "KEY_AD_TYPE"};
    public static final String[] columnNames = new String[]{"KEY_ID", "KEY_AD_UNIT_ID", "KEY_TYPE", "KEY_NAME", "KEY_COUNT", "KEY_LAST_TIME", "KEY_IS_FOR_TIME"};
    /**
     * Built from closeEnableAndValueColumns in index order, so renaming an entry there renames the
     * column added here; the column types are INTEGER, TEXT and INTEGER.
     */
    public static final String[] alterTableStatements = new String[]{
            " ALTER TABLE AD_UNIT_ITEMS ADD COLUMN " + closeEnableAndValueColumns[0] + " INTEGER",
            " ALTER TABLE AD_UNIT_ITEMS ADD COLUMN " + closeEnableAndValueColumns[1] + " TEXT",
            " ALTER TABLE AD_UNIT_ITEMS ADD COLUMN " + closeEnableAndValueColumns[2] + " INTEGER"
    };
}
