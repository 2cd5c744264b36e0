/*
 * Persists ad unit settings in AD_UNIT_ITEMS and reads them back as AdUnit objects keyed by
 * KEY_AD_UNIT_ID. insertUnit writes a full row through toContentValues, each update method
 * overwrites a subset of columns for one unit code, and cursorToItem mirrors toContentValues when
 * reading. resetLastTime and openWritable both write KEY_LAST_TIME as a date and time joined by
 * three spaces and passed through DisplayMetricsHelper.convertDateTime. Each call goes through the
 * DbContentProvider base class with the UNIT_MODEL tag.
 */
package com.dallero.sdk.data.local.db.units;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteOpenHelper;

import com.dallero.sdk.ha.ha.ha.DbContentProvider;
import com.dallero.sdk.ha.ha.ha.PendingOperation;
import com.dallero.sdk.ha.ha.ha.ModelType;
import com.dallero.sdk.ha.ha.ha.OperationType;
import com.dallero.sdk.ha.hA.ApiModel;
import com.dallero.sdk.ha.hA.AdUnit;
import com.dallero.sdk.ha.request.AdType;
import com.dallero.sdk.display.DisplayMetricsHelper;
import com.dallero.sdk.Ha.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class UnitStore extends DbContentProvider implements UnitColumns {


    private ModelType model = ModelType.UNIT_MODEL;


    public UnitStore(SQLiteOpenHelper openHelper, Context context, Vector<PendingOperation> operations) {
        super(openHelper, context, operations);
    }

    /**
     * Returns true for a positive row id. A SQLiteConstraintException is logged as a warning and
     * gives false, while other exceptions propagate.
     */
    public boolean insertUnit(AdUnit item) {
        ContentValues values = toContentValues(item);
        try {
            long rowId = super.insert("AD_UNIT_ITEMS", values, model);
            return rowId > 0;
        } catch (SQLiteConstraintException e1) {
            Logger.logHiddenAt("UnitModel: " + e1.toString(), Logger.WARNING);
        }
        return false;
    }

    /**
     * Returns the first matching unit or null. The finally block closes the cursor and calls
     * closeIfIdle even when cursorToItem throws, which is why cursorToItem is passed false here.
     */
    public AdUnit findByUnitId(String code) {
        String sQuery = "SELECT * FROM AD_UNIT_ITEMS  WHERE KEY_AD_UNIT_ID =? ;";
        Cursor c = super.rawQuery(sQuery, new String[]{String.valueOf(code)}, model);
        try {
            return cursorToItem(c, false);
        } finally {
            if (c != null) {
                c.close();
            }
            super.closeIfIdle();
        }
    }


    /**
     * Overwrites the unit's settings for the row matching its unit id and returns the count from
     * the base update. KEY_COUNT, KEY_LAST_TIME and KEY_ID are left unchanged, and a null type
     * throws NullPointerException at name().
     */
    public int updateUnit(AdUnit unit) {
        ContentValues values = new ContentValues();
        values.put("KEY_NAME", unit.getName());
        values.put("KEY_AD_TYPE", unit.getAdType());
        // The type is stored by enum name so cursorToItem can read it back with AdType.valueOf.
        values.put("KEY_TYPE", unit.getType().name());
        values.put("KEY_REWARDIING_VALUE", unit.getValue());
        values.put("KEY_IS_FOR_TIME", unit.isTimeSet());
        values.put("KEY_IS_CLOSE_ENABLE", unit.isCloseEnable());
        values.put("KEY_POPUP_ENABLE", unit.isPopupEnable());
        values.put("KEY_IS_FULL_SCREEN", unit.isFullScreen());
        values.put("KEY_HAS_FORCELINK", unit.isHasForceLink());
        values.put("KEY_IS_SKIP_ENABLE", unit.isSkipEnable());
        values.put("KEY_IS_CLOSE_TIMER_ENABLE", unit.isCloseTimerEnable());
        return super.update("AD_UNIT_ITEMS", values, " KEY_AD_UNIT_ID  = ? ", new String[]{String.valueOf(unit.getUnitId())}, model);

    }


    /**
     * For date d and time t, the converter receives "d   t", the same layout openWritable builds.
     * The method returns the count from the base update.
     */
    public int resetLastTime(String date, String time) {
        ContentValues values = new ContentValues();
        values.put("KEY_LAST_TIME", DisplayMetricsHelper.convertDateTime(date + "   " + time));

        // only rows whose last time was saved from a missing date and time
        return super.update("AD_UNIT_ITEMS", values, " KEY_LAST_TIME  = 'null   null' ", null, model);

    }

    /**
     * Sets the count together with name, type and time flag for the unit matching code. type must
     * be non-null for name(), and the update result is discarded.
     */
    public void updateCount(int count, String unit, AdType type, String code, boolean isForTime) {
        ContentValues values = new ContentValues();
        values.put("KEY_COUNT", count);
        values.put("KEY_NAME", unit);
        values.put("KEY_TYPE", type.name());
        values.put("KEY_IS_FOR_TIME", isForTime);
        super.update("AD_UNIT_ITEMS", values, " KEY_AD_UNIT_ID  = ? ", new String[]{String.valueOf(code)}, model);
    }

    /**
     * Stores recordTime as given, without convertDateTime, along with name, type and time flag for
     * the unit matching code.
     */
    public void updateLastTimeRecord(String recordTime, String unit, AdType type, String code, boolean isForTime) {
        ContentValues values = new ContentValues();
        values.put("KEY_LAST_TIME", recordTime);
        values.put("KEY_NAME", unit);
        values.put("KEY_TYPE", type.name());
        values.put("KEY_IS_FOR_TIME", isForTime);

        super.update("AD_UNIT_ITEMS", values, " KEY_AD_UNIT_ID  = ? ", new String[]{String.valueOf(code)}, model);
    }

    // stores the current date and time as last time of all time-based units
    public void openWritable() {

        // Date and time are formatted separately in the default locale and time zone, then joined
        // with three spaces.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String date = simpleDateFormat.format(new Date());
        SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("HH:mm:ss");
        String time = simpleTimeFormat.format(new Date());
        String convertedTime = DisplayMetricsHelper.convertDateTime(date + "   " + time);
        Logger.logHiddenAt("new time and date [" + convertedTime + "]", Logger.DEBUG);

        // The flag is bound as "1" because KEY_IS_FOR_TIME holds booleans stored as 1 or 0; the
        // operation is tagged as an UPDATE on the unit model.
        super.execSQL("UPDATE AD_UNIT_ITEMS SET KEY_LAST_TIME = ? WHERE KEY_IS_FOR_TIME = ?", new String[]{convertedTime, "1"}, new PendingOperation(OperationType.UPDATE, ModelType.UNIT_MODEL));
    }

    /**
     * Reads the cursor's current row, moving to row 0 first if it is still before the first row,
     * and returns null for a null or empty cursor. KEY_COUNT maps to level and KEY_LAST_TIME to
     * description, mirroring toContentValues.
     */
    protected AdUnit cursorToItem(Cursor cursor, boolean closeAfter) {

        AdUnit item = null;
        if (cursor != null && cursor.getCount() != 0) {
            if (cursor.getPosition() == -1) {
                cursor.moveToFirst();
            }

            item = new AdUnit();
            item.setId(cursor.getInt(cursor.getColumnIndex("KEY_ID")));
            item.setUnitId(cursor.getString(cursor.getColumnIndex("KEY_AD_UNIT_ID")));
            item.setName(cursor.getString(cursor.getColumnIndex("KEY_NAME")));
            // valueOf throws if KEY_TYPE holds null or text that is not a AdType name.
            item.setType(AdType.valueOf(cursor.getString(cursor.getColumnIndex("KEY_TYPE"))));
            // Stored booleans are 1 or 0, so only 1 reads back as true; the same holds for the
            // flags below.
            item.setTimeSet(cursor.getInt(cursor.getColumnIndex("KEY_IS_FOR_TIME")) == 1);
            item.setLevel(cursor.getInt(cursor.getColumnIndex("KEY_COUNT")));
            item.setDescription(cursor.getString(cursor.getColumnIndex("KEY_LAST_TIME")));
            item.setValue(cursor.getString(cursor.getColumnIndex("KEY_REWARDIING_VALUE")));
            item.setAdType(cursor.getInt(cursor.getColumnIndex("KEY_AD_TYPE")));
            item.setCloseEnable(cursor.getInt(cursor.getColumnIndex("KEY_IS_CLOSE_ENABLE")) == 1);
            item.setPopupEnable(cursor.getInt(cursor.getColumnIndex("KEY_POPUP_ENABLE")) == 1);
            item.setFullScreen(cursor.getInt(cursor.getColumnIndex("KEY_IS_FULL_SCREEN")) == 1);
            item.setSkipEnable(cursor.getInt(cursor.getColumnIndex("KEY_IS_SKIP_ENABLE")) == 1);
            item.setCloseTimerEnable(cursor.getInt(cursor.getColumnIndex("KEY_IS_CLOSE_TIMER_ENABLE")) == 1);
            item.setHasForceLink(cursor.getInt(cursor.getColumnIndex("KEY_HAS_FORCELINK")) == 1);
            // findByUnitId passes false here because its own finally block already calls
            // closeIfIdle.
            if (closeAfter) {
                super.closeIfIdle();
            }
        }
        return item;
    }

    /**
     * Casts to AdUnit, so other ApiModel types throw ClassCastException. Unlike AdStore, KEY_ID is
     * written from the object.
     */
    @Override
    protected ContentValues toContentValues(ApiModel item) {
        AdUnit unitItem = (AdUnit) item;
        ContentValues values = new ContentValues();
        values.put("KEY_ID", unitItem.getId());
        values.put("KEY_AD_UNIT_ID", unitItem.getUnitId());
        values.put("KEY_NAME", unitItem.getName());
        // Concatenation writes "null" when the type is null, which AdType.valueOf cannot read
        // back.
        values.put("KEY_TYPE", unitItem.getType() + "");
        values.put("KEY_COUNT", unitItem.getLevel());
        values.put("KEY_IS_FOR_TIME", unitItem.isTimeSet());
        values.put("KEY_LAST_TIME", unitItem.getDescription());
        values.put("KEY_IS_CLOSE_ENABLE", unitItem.isCloseEnable());
        values.put("KEY_REWARDIING_VALUE", unitItem.getValue());
        values.put("KEY_AD_TYPE", unitItem.getAdType());
        values.put("KEY_POPUP_ENABLE", unitItem.isPopupEnable());
        values.put("KEY_IS_FULL_SCREEN", unitItem.isFullScreen());
        values.put("KEY_IS_SKIP_ENABLE", unitItem.isSkipEnable());
        values.put("KEY_IS_CLOSE_TIMER_ENABLE", unitItem.isCloseTimerEnable());
        values.put("KEY_HAS_FORCELINK", unitItem.isHasForceLink());
        return values;
    }
}
