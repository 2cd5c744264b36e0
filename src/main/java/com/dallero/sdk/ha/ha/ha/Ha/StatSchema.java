/*
 * Lists the TABLE_AD_STAT columns. baseColumns holds the first twelve and addedColumns the five
 * later ones, which alterStatements adds in the same order, as INTEGER except KEY_EVENT as TEXT.
 */
package com.dallero.sdk.ha.ha.ha.Ha;

public interface StatSchema {
    String[] baseColumns = {
            "KEY_ID",
            "KEY_AD_ID",
            "KEY_TOKEN",
            "KEY_IS_TEST_MODE",
            "KEY_VIEW_PERCENT",
            "KEY_POSITION_VIEWED",
            "KEY_ACTION_CODE",
            "KEY_MUTED",
            "KEY_AD_CLOSED",
            "KEY_VIDEO_QUALITY",
            "KEY_UNIT_CODE",
            "KEY_DATE",
    };

    String[] addedColumns = {
            "KEY_FORCE_CLICK",
            "KEY_RTRG",
            "KEY_EVENT",
            "KEY_SKIP_CLICKED",
            "KEY_STATE"
    };

    /**
     * Each entry must stay aligned with addedColumns, index for index.
     */
    String[] alterStatements = {
            " ALTER TABLE " + "TABLE_AD_STAT ADD COLUMN KEY_FORCE_CLICK" + " INTEGER",
            " ALTER TABLE " + "TABLE_AD_STAT ADD COLUMN KEY_RTRG INTEGER",
            " ALTER TABLE " + "TABLE_AD_STAT ADD COLUMN KEY_EVENT TEXT",
            " ALTER TABLE " + "TABLE_AD_STAT ADD COLUMN KEY_SKIP_CLICKED INTEGER",
            " ALTER TABLE " + "TABLE_AD_STAT ADD COLUMN KEY_STATE INTEGER",
    };
}
