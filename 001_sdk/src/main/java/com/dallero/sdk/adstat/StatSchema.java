/*
 * Names the TABLE_AD_STAT table and its columns as shared constants. StatModel implements this
 * interface so it can use the names unqualified in its SQL and ContentValues. The two arrays at
 * the end list columns added by ALTER TABLE statements and the statements that add them.
 */
package com.dallero.sdk.adstat;

public interface StatSchema {
    //Database table
    static final String TABLE_AD_STAT = "TABLE_AD_STAT";

    static final String KEY_ID = "KEY_ID";
    static final String KEY_AD_ID = "KEY_AD_ID";

    static final String KEY_VIEW_PERCENT = "KEY_VIEW_PERCENT";
    static final String KEY_POSITION_VIEWED = "KEY_POSITION_VIEWED";
    static final String KEY_ACTION_CODE = "KEY_ACTION_CODE";
    static final String KEY_UNIT_CODE = "KEY_UNIT_CODE";
    static final String KEY_IS_TEST_MODE = "KEY_IS_TEST_MODE";
    static final String KEY_TOKEN = "KEY_TOKEN";
    static final String KEY_AD_CLOSED = "KEY_AD_CLOSED";
    static final String KEY_MUTED = "KEY_MUTED";
    static final String KEY_VIDEO_QUALITY = "KEY_VIDEO_QUALITY";
    static final String KEY_STATE = "KEY_STATE";
    static final String KEY_DATE = "KEY_DATE";
    static final String KEY_FORCE_CLICK = "KEY_FORCE_CLICK";
    static final String KEY_SKIP_CLICKED = "KEY_SKIP_CLICKED";
    static final String KEY_EVENT = "KEY_EVENT";
    static final String KEY_RTRG = "KEY_RTRG";

    /**
     * Parallel to upgradeStatements: entry i here names the column that statement i adds, and both
     * arrays hold five entries in the same order.
     */
    static final String[] newColumnNames = new String[]{KEY_FORCE_CLICK, KEY_RTRG, KEY_EVENT, KEY_SKIP_CLICKED, KEY_STATE};
    /**
     * Each statement adds one column to TABLE_AD_STAT, INTEGER except KEY_EVENT, which is TEXT.
     */
    static final String[] upgradeStatements = new String[]{" ALTER TABLE " + TABLE_AD_STAT + " ADD COLUMN "
            + KEY_FORCE_CLICK + " INTEGER", " ALTER TABLE " + TABLE_AD_STAT + " ADD COLUMN "
            + KEY_RTRG + " INTEGER", " ALTER TABLE " + TABLE_AD_STAT + " ADD COLUMN "
            + KEY_EVENT + " TEXT", " ALTER TABLE " + TABLE_AD_STAT + " ADD COLUMN "
            + KEY_SKIP_CLICKED + " INTEGER", " ALTER TABLE " + TABLE_AD_STAT + " ADD COLUMN "
            + KEY_STATE + " INTEGER"};

}
