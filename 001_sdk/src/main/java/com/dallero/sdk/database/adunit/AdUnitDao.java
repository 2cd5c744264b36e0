/*
 * Maps AdUnit objects to rows of the AD_UNIT_ITEMS table and back, using the base provider for
 * every statement. toValues builds the full row for insert, readUnit turns a cursor row back into
 * an AdUnit, and the update methods each rewrite a subset of columns for the row whose
 * KEY_AD_UNIT_ID matches. KEY_LAST_TIME is written three ways: hashed by updateLastTime and
 * refreshLastTime, stored as given by updateTimeAndName, and taken from getCreatedAt on insert.
 * Because query leaves the database open, reads must end with closeIfIdle, as findUnit does.
 */
package com.dallero.sdk.database.adunit;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteOpenHelper;

import com.dallero.sdk.core.remote.ads.AdType;
import com.dallero.sdk.database.AbstractDbProvider;
import com.dallero.sdk.database.DbRequest;
import com.dallero.sdk.database.ModelType;
import com.dallero.sdk.database.SqlOperation;
import com.dallero.sdk.download.model.AdUnit;
import com.dallero.sdk.download.model.BaseResponse;
import com.dallero.sdk.helper.text.StringHasher;
import com.dallero.sdk.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class AdUnitDao extends AbstractDbProvider implements AdUnitSchema {

    /**
     * Fixed to UNIT_MODEL in the constructor and attached to every request this class makes.
     */
    private ModelType modelType;

    public AdUnitDao(SQLiteOpenHelper dbHelper, Context context, Vector<DbRequest> pendingOperations) {
        super(dbHelper, context, pendingOperations);
        modelType = ModelType.UNIT_MODEL;
    }

    /**
     * True only for a positive row id; the base insert returns -1 on failure, which gives false.
     */
    public boolean addUnit(AdUnit unit) {
        ContentValues contentValues = toValues(unit);
        try {
            return super.insert("AD_UNIT_ITEMS", contentValues, modelType) > 0;
        } catch (SQLiteConstraintException e) {
            Logger.logIfEnabled("UnitModel: " + e.toString(), 4);
            return false;
        }

    }

    /**
     * Returns null when no row matches or the query failed, since readUnit returns null for a null
     * or empty cursor; a null id is sent as the text "null" by String.valueOf.
     */
    public AdUnit findUnit(String unitId) {
        String query =
                "SELECT * FROM AD_UNIT_ITEMS  WHERE KEY_AD_UNIT_ID = ? ;";
        Cursor cursor = super.query(query, new String[]{String.valueOf(unitId)}, modelType);
        // The cursor and then the database are closed after the row is read, found or not, since
        // findUnit keeps no cursor.
        try {
            // Passing false keeps readUnit from closing the database, because the finally block
            // below closes it.
            return readUnit(cursor, false);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            super.closeIfIdle();
        }
    }

    /**
     * Rewrites the settings columns only; KEY_ID, KEY_COUNT and KEY_LAST_TIME keep their stored
     * values, and the row count from the base update is returned.
     */
    public int updateUnit(AdUnit unit) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("KEY_NAME", unit.getName());
        contentValues.put("KEY_AD_TYPE", unit.getAdType());
        // The enum name is stored so that readUnit can turn it back with AdType.valueOf.
        contentValues.put("KEY_TYPE", unit.getType().name());
        contentValues.put("KEY_REWARDIING_VALUE", unit.getValue());
        contentValues.put("KEY_IS_FOR_TIME", unit.isTimeSet());
        contentValues.put("KEY_IS_CLOSE_ENABLE", unit.isCloseEnable());
        contentValues.put("KEY_POPUP_ENABLE", unit.isPopupEnable());
        contentValues.put("KEY_IS_FULL_SCREEN", unit.isFullScreen());
        contentValues.put("KEY_HAS_FORCELINK", unit.isHasForceLink());
        contentValues.put("KEY_IS_SKIP_ENABLE", unit.isSkipEnable());
        contentValues.put("KEY_IS_CLOSE_TIMER_ENABLE", unit.isCloseTimerEnable());
        int i = super.update("AD_UNIT_ITEMS", contentValues, " KEY_AD_UNIT_ID  = ? ", new String[]{String.valueOf(unit.getUnitId())}, modelType);
        return i;
    }

    // Fills in the last time of rows that were stored without one.
    public int updateLastTime(String date, String time) {
        ContentValues contentValues = new ContentValues();
        // Date and time are joined with three spaces before hashing, the same layout
        // refreshLastTime uses.
        contentValues.put("KEY_LAST_TIME", StringHasher.hash(date + "   " + time));
        // Matches only the exact text "null   null", which is what joining two null strings with
        // this three-space separator produces unhashed; rows whose column is SQL NULL are not
        // matched.
        return super.update("AD_UNIT_ITEMS", contentValues, " KEY_LAST_TIME  = 'null   null' ", null, modelType);

    }

    /**
     * The number of changed rows is not returned, so a call that matches no id goes unnoticed.
     */
    public void updateCountAndName(int count, String name, AdType type, String id, boolean isForTime) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("KEY_COUNT", count);
        contentValues.put("KEY_NAME", name);
        contentValues.put("KEY_TYPE", type.name());
        contentValues.put("KEY_IS_FOR_TIME", isForTime);
        super.update("AD_UNIT_ITEMS", contentValues, " KEY_AD_UNIT_ID  = ? ", new String[]{String.valueOf(id)}, modelType);
    }

    /**
     * lastTime is stored exactly as passed, without the hashing the other time writers apply.
     */
    public void updateTimeAndName(String lastTime, String name, AdType type, String id, boolean isForTime) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("KEY_LAST_TIME", lastTime);
        contentValues.put("KEY_NAME", name);
        contentValues.put("KEY_TYPE", type.name());
        contentValues.put("KEY_IS_FOR_TIME", isForTime);
        super.update("AD_UNIT_ITEMS", contentValues, " KEY_AD_UNIT_ID  = ? ", new String[]{String.valueOf(id)}, modelType);
    }

    /**
     * Gives every row marked as timed one shared, newly hashed timestamp built from today's date
     * and the current time.
     */
    public void refreshLastTime() {
        // Both formats use the device's default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = dateFormat.format(new Date());

        dateFormat = new SimpleDateFormat("HH:mm:ss");
        String currentTime = dateFormat.format(new Date());
        currentTime = StringHasher.hash(currentDate + "   " + currentTime);
        Logger.logIfEnabled("new time and date [" + currentTime + "]", 2);
        // ContentValues writes a true boolean as 1, so "1" selects the rows saved with isTimeSet
        // true, the same test readUnit applies.
        super.executeWithArgs("UPDATE AD_UNIT_ITEMS SET KEY_LAST_TIME = ? WHERE KEY_IS_FOR_TIME = ?", new String[]{currentTime, "1"}, new DbRequest(SqlOperation.UPDATE, ModelType.UNIT_MODEL));
    }

    // Reads the row the cursor points at, or the first row if it has not been moved yet.
    protected AdUnit readUnit(Cursor cursor, boolean isClose) {
        // A null cursor comes from a failed query and a zero count from no match; both give null.
        if (cursor != null && cursor.getCount() != 0) {
            // A fresh cursor sits at -1, before the first row; a cursor that the caller has
            // already moved is read where it stands.
            if (cursor.getPosition() == -1) {
                cursor.moveToFirst();
            }
            AdUnit unit = new AdUnit();
            unit.setId(cursor.getInt(cursor
                    .getColumnIndex("KEY_ID")));
            unit.setUnitId(cursor.getString(cursor
                    .getColumnIndex("KEY_AD_UNIT_ID")));
            unit.setName(cursor.getString(cursor
                    .getColumnIndex("KEY_NAME")));
            // valueOf throws when the stored text is not an AdType name, for example when toValues
            // stored "null" for an unset type.
            unit.setType(AdType.valueOf(cursor.getString(cursor
                    .getColumnIndex("KEY_TYPE"))));
            unit.setTimeSet(cursor.getInt(cursor
                    .getColumnIndex("KEY_IS_FOR_TIME")) == 1 ? true : false);
            // KEY_COUNT is read into unitKind, matching how toValues writes it.
            unit.setUnitKind(cursor.getInt(cursor
                    .getColumnIndex("KEY_COUNT")));
            // KEY_LAST_TIME is read into unitCode, whereas toValues fills that column from
            // getCreatedAt.
            unit.setUnitCode(cursor.getString(cursor
                    .getColumnIndex("KEY_LAST_TIME")));
            unit.setValue(cursor.getString(cursor
                    .getColumnIndex("KEY_REWARDIING_VALUE")));
            unit.setAdType(cursor.getInt(cursor
                    .getColumnIndex("KEY_AD_TYPE")));
            unit.setCloseEnable(cursor.getInt(cursor
                    .getColumnIndex("KEY_IS_CLOSE_ENABLE")) == 1);
            unit.setPopupEnable(cursor.getInt(cursor
                    .getColumnIndex("KEY_POPUP_ENABLE")) == 1);
            unit.setFullScreen(cursor.getInt(cursor
                    .getColumnIndex("KEY_IS_FULL_SCREEN")) == 1);
            unit.setSkipEnable(cursor.getInt(cursor
                    .getColumnIndex("KEY_IS_SKIP_ENABLE")) == 1);
            unit.setCloseTimerEnable(cursor.getInt(cursor
                    .getColumnIndex("KEY_IS_CLOSE_TIMER_ENABLE")) == 1);
            unit.setHasForceLink(cursor.getInt(cursor
                    .getColumnIndex("KEY_HAS_FORCELINK")) == 1);

            // Only the database may be closed here; the cursor stays open for the caller.
            if (isClose) {
                super.closeIfIdle();
            }
            return unit;
        } else {
            return null;
        }
    }

    /**
     * Builds every column, KEY_ID included, for a new row; a BaseResponse that is not an AdUnit
     * fails the cast.
     */
    protected ContentValues toValues(BaseResponse object) {
        AdUnit unit = (AdUnit) object;
        ContentValues contentValues = new ContentValues();
        contentValues.put("KEY_ID", unit.getId());
        contentValues.put("KEY_AD_UNIT_ID", unit.getUnitId());
        contentValues.put("KEY_NAME", unit.getName());
        // Concatenation stores the type's string form, or "null" when the type is unset.
        contentValues.put("KEY_TYPE", unit.getType() + "");
        contentValues.put("KEY_COUNT", unit.getUnitKind());
        contentValues.put("KEY_IS_FOR_TIME", unit.isTimeSet());
        contentValues.put("KEY_LAST_TIME", unit.getCreatedAt());
        contentValues.put("KEY_IS_CLOSE_ENABLE", unit.isCloseEnable());
        contentValues.put("KEY_REWARDIING_VALUE", unit.getValue());
        contentValues.put("KEY_AD_TYPE", unit.getAdType());
        contentValues.put("KEY_POPUP_ENABLE", unit.isPopupEnable());
        contentValues.put("KEY_IS_FULL_SCREEN", unit.isFullScreen());
        contentValues.put("KEY_IS_SKIP_ENABLE", unit.isSkipEnable());
        contentValues.put("KEY_IS_CLOSE_TIMER_ENABLE", unit.isCloseTimerEnable());
        contentValues.put("KEY_HAS_FORCELINK", unit.isHasForceLink());
        return contentValues;
    }

}
