/*
 * Stores AdUnit objects in the SQLite table AD_UNIT_ITEMS through the BaseTable helpers, mapping
 * each field to a KEY_ column and back. Inserts go through toContentValues and lookups through
 * readFromCursor, while the update methods rewrite parts of a row matched by its ad unit id. The
 * last time is one text column holding a date, three spaces and a time. Booleans are put into
 * ContentValues and bound by Android as 1 or 0, which is why reads compare them with 1.
 */
package com.dallero.sdk.adunit;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteOpenHelper;

import com.dallero.sdk.logging.Logger;
import com.dallero.sdk.api.model.AdUnitType;
import com.dallero.sdk.util.BaseEntity;
import com.dallero.sdk.util.BaseTable;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AdUnitModel extends BaseTable implements AdUnitDbKeys {
    /**
     * Initialize the API with a Wrapper of SQLite database and the current application context
     */
    public AdUnitModel(SQLiteOpenHelper db, Context context) {
        super(db, context);
    }

    /**
     * Returns true only when the insert yields a positive row id; a constraint violation, such as
     * a duplicate key, is logged and returns false instead of throwing.
     */
    public boolean insert(AdUnit AdUnit) {
        ContentValues contentValues = toContentValues(AdUnit);
        try {
            long rowId = super.insert("AD_UNIT_ITEMS", contentValues);
            return rowId > 0;
        } catch (SQLiteConstraintException e) {
            Logger.print("UnitModel: " + e.toString(), 4);
            return false;
        }
    }

    public AdUnit findByUnitId(String unitId) {
        String sql = "SELECT * FROM AD_UNIT_ITEMS  WHERE KEY_AD_UNIT_ID = ? ;";
        // String.valueOf turns a null id into the text "null", so a null id matches only a row
        // that stores that text.
        Cursor cursor = super.query(sql, new String[]{String.valueOf(unitId)});
        // Passing true closes the database once the first matching row is read.
        return readFromCursor(cursor, true);
    }

    /**
     * Rewrites the name, type, flags, value and ad type of the row with this unit id, leaving
     * count and last time untouched. Returns the number of rows changed, which is 0 when no row
     * has the id. getType must be non-null, because its name is stored.
     */
    public int update(AdUnit AdUnit) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("KEY_NAME", AdUnit.getName());
        contentValues.put("KEY_TYPE", AdUnit.getType().name());
        contentValues.put("KEY_IS_FOR_TIME", AdUnit.isTimeSet());
        contentValues.put("KEY_IS_CLOSE_ENABLE", AdUnit.isCloseEnable());
        contentValues.put("KEY_REWARDIING_VALUE", AdUnit.getValue());
        contentValues.put("KEY_AD_TYPE", AdUnit.getAdType());
        String whereClause = " KEY_AD_UNIT_ID  = ? ";
        return super.update("AD_UNIT_ITEMS", contentValues, whereClause, new String[]{String.valueOf(AdUnit.getUnitId())});
    }

    public int updateLastTime(String dateString, String timeString) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("KEY_LAST_TIME", dateString + "   " + timeString);
        // Matches rows whose last time was stored from two null parts, since joining null strings
        // with the separator gives "null   null"; only those rows get the given date and time.
        String whereClause = " KEY_LAST_TIME  = 'null   null' ";
        return super.update("AD_UNIT_ITEMS", contentValues, whereClause, null);
    }

    /**
     * Uses the same row match as update but changes the count instead of the close flag and value;
     * the update's result is dropped, so a missing id goes unnoticed.
     */
    public void updateUnitDetails(int count, String name, AdUnitType type, String unitId, boolean isTimeSet) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("KEY_COUNT", count);
        contentValues.put("KEY_NAME", name);
        contentValues.put("KEY_TYPE", type.name());
        contentValues.put("KEY_IS_FOR_TIME", isTimeSet);
        String whereClause = " KEY_AD_UNIT_ID  = ? ";
        super.update("AD_UNIT_ITEMS", contentValues, whereClause, new String[]{String.valueOf(unitId)});
    }

    /**
     * Works like updateUnitDetails but sets the last-time text instead of the count; lastTime is
     * stored as given, so it should already have the date, three spaces, time shape.
     */
    public void updateTimedUnitDetails(String lastTime, String name, AdUnitType type, String unitId, boolean isTimeSet) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("KEY_LAST_TIME", lastTime);
        contentValues.put("KEY_NAME", name);
        contentValues.put("KEY_TYPE", type.name());
        contentValues.put("KEY_IS_FOR_TIME", isTimeSet);
        String whereClause = " KEY_AD_UNIT_ID  = ? ";
        super.update("AD_UNIT_ITEMS", contentValues, whereClause, new String[]{String.valueOf(unitId)});
    }

    public void setLastTimeToNow(Context context) {
        String currentDateString = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String currentTimeString = new SimpleDateFormat("HH:mm:ss").format(new Date());
        String lastTimeSecondPart = currentTimeString;
        String lastTimeFirstPart = currentDateString;
        String lastTime = lastTimeFirstPart + "   " + lastTimeSecondPart;
        Logger.print("new time and date [" + lastTime + "]", 2);
        // Every row whose time flag is stored as 1 gets the current local date and time; rows with
        // flag 0 keep their last time.
        String sql = "UPDATE AD_UNIT_ITEMS SET KEY_LAST_TIME = ? WHERE KEY_IS_FOR_TIME = ?";
        super.execSqlWithArgs(sql, new String[]{lastTime, 1 + ""});
    }

    /**
     * Returns null for a null or empty cursor. A cursor that has not been positioned is moved to
     * its first row; otherwise the current row is read, so each call builds only one unit. The
     * type column must hold a name that AdUnitType defines, or valueOf throws.
     */
    protected AdUnit readFromCursor(Cursor cursor, boolean closeDatabase) {
        if (cursor == null || cursor.getCount() == 0)
            return null;
        if (cursor.getPosition() == -1)
            cursor.moveToFirst();
        AdUnit AdUnit = new AdUnit();
        AdUnit.setId(cursor.getInt(cursor.getColumnIndex("KEY_ID")));
        AdUnit.setUnitId(cursor.getString(cursor.getColumnIndex("KEY_AD_UNIT_ID")));
        AdUnit.setName(cursor.getString(cursor.getColumnIndex("KEY_NAME")));
        AdUnit.setType(AdUnitType.valueOf(cursor.getString(cursor.getColumnIndex("KEY_TYPE"))));
        AdUnit.setTimeSet(cursor.getInt(cursor.getColumnIndex("KEY_IS_FOR_TIME")) == 1);
        AdUnit.setCount(cursor.getInt(cursor.getColumnIndex("KEY_COUNT")));
        AdUnit.setDateString(cursor.getString(cursor.getColumnIndex("KEY_LAST_TIME")));
        AdUnit.setAdType(cursor.getInt(cursor.getColumnIndex("KEY_AD_TYPE")));
        AdUnit.setCloseEnable(cursor.getInt(cursor.getColumnIndex("KEY_IS_CLOSE_ENABLE")) == 1);
        AdUnit.setValue(cursor.getString(cursor.getColumnIndex("KEY_REWARDIING_VALUE")));
        if (closeDatabase)
            super.closeDatabase();
        return AdUnit;
    }

    /**
     * Maps every stored field, including the id. KEY_TYPE comes from string concatenation, so a
     * null type is stored as the text "null".
     */
    @Override
    protected ContentValues toContentValues(BaseEntity baseEntity) {
        AdUnit AdUnit = (AdUnit) baseEntity;
        ContentValues contentValues = new ContentValues();
        contentValues.put("KEY_ID", AdUnit.getId());
        contentValues.put("KEY_AD_UNIT_ID", AdUnit.getUnitId());
        contentValues.put("KEY_NAME", AdUnit.getName());
        contentValues.put("KEY_TYPE", AdUnit.getType() + "");
        contentValues.put("KEY_COUNT", AdUnit.getCount());
        contentValues.put("KEY_IS_FOR_TIME", AdUnit.isTimeSet());
        // Joins getDate and getTime with three spaces, the same shape setLastTimeToNow writes;
        // null parts give "null   null", which updateLastTime later fills in.
        contentValues.put("KEY_LAST_TIME", AdUnit.getDate() + "   " + AdUnit.getTime());
        contentValues.put("KEY_IS_CLOSE_ENABLE", AdUnit.isCloseEnable());
        contentValues.put("KEY_REWARDIING_VALUE", AdUnit.getValue());
        contentValues.put("KEY_AD_TYPE", AdUnit.getAdType());
        return contentValues;
    }
}
