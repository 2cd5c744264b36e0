package com.dallero.sdk.unit.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteOpenHelper;

import com.dallero.sdk.data.DbRecord;
import com.dallero.sdk.data.DbTable;
import com.dallero.sdk.data.DbTask;
import com.dallero.sdk.data.OperationType;
import com.dallero.sdk.data.TableType;
import com.dallero.sdk.manager.Logger;
import com.dallero.sdk.model.AdType;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * UnitModel class extend the {@link DbTable} class to implement
 * the Ad Units methods such as (search the DB with ID, insert items, etc ...)
 */
public class UnitModel extends DbTable implements UnitStore {

    private TableType table = TableType.UNIT_MODEL;


    public UnitModel(SQLiteOpenHelper helper, Context context, Vector<DbTask> queue) {
        super(helper, context, queue);
    }

    @Override
    public void logState(){
        Logger.log(getClass().getSimpleName() + "->" + super.toString());
    }

    /**
     * Insert an ad unit item to the DB.
     * @param itemCollection the ad unit to insert
     * @return true if a row was inserted
     */
    public boolean insert(AdUnit itemCollection) {
        // If insert throw an exception return false.
        boolean result = false;
        ContentValues values = toContentValues(itemCollection);
        try {
            // A duplicate key raises SQLiteConstraintException, which is logged and turned into
            // false instead of propagating.
            long id = super.insertRow("AD_UNIT_ITEMS", values, table);
            // A returned row id of 0 or less, including -1 on insert failure, counts as not
            // inserted.
            result = (id > 0);
        }catch(SQLiteConstraintException e){
            Logger.print("UnitModel: "+e.toString(),4);
            result = false;
        }

        return result;
    }


    /**
     * Search item for a certain ad unit id.
     * @param UnitId the ad unit id
     * @return Item object that match the ad unit id, or null.
     */
    public AdUnit findByUnitId(String UnitId){
        AdUnit result = null;
        String where = "SELECT * FROM AD_UNIT_ITEMS  WHERE KEY_AD_UNIT_ID = ? ;";
        Cursor cursor;
        // String.valueOf turns a null id into the text "null", so the query matches that text
        // instead of failing.
        cursor = super.rawQuery(where,new String[]{String.valueOf(UnitId)}, table);

        // Only the first matching row is read, and the cursor is released afterwards.
        result = fromCursor(cursor,true);
        return result;
    }


    /**
     * Rewrites the stored fields of the row with the same KEY_AD_UNIT_ID and returns the number of
     * rows changed; count and last time are left as stored.
     */
    public int update(AdUnit adUnit) {
        ContentValues values = new ContentValues();
        values.put("KEY_NAME", adUnit.getName());
        // Throws NullPointerException when the unit has no type.
        values.put("KEY_TYPE", adUnit.getType().name());
        values.put("KEY_IS_FOR_TIME", adUnit.isTimeSet());
        values.put("KEY_IS_CLOSE_ENABLE", adUnit.isCloseEnable());
        values.put("KEY_REWARDIING_VALUE", adUnit.getValue());
        values.put("KEY_AD_TYPE", adUnit.getAdType());
        return super.updateRow("AD_UNIT_ITEMS",values,
                " KEY_AD_UNIT_ID  = ? ",new String[]{String.valueOf(adUnit.getUnitId())},table);
    }

    /**
     * Fills in the time only on rows whose KEY_LAST_TIME is the text "null   null", which is what
     * toContentValues stores when date and time are both null.
     */
    @Override
    public int setLastTime(String date, String time){
        ContentValues values = new ContentValues();
        // Date and time are joined by three spaces, the same separator used by refreshTimes and
        // toContentValues.
        values.put("KEY_LAST_TIME",date+ "   " + time);

        return super.updateRow("AD_UNIT_ITEMS",values,
                " KEY_LAST_TIME  = 'null   null' ",null,table);
    }


    /**
     * Used for count-based units; KEY_LAST_TIME is not touched.
     */
    public void updateUnitDetails(int count, String name, AdType type, String unitId, boolean isTime){
        ContentValues values = new ContentValues();
        values.put("KEY_COUNT",count);
        values.put("KEY_NAME",name);
        values.put("KEY_TYPE",type.name());
        values.put("KEY_IS_FOR_TIME",isTime);

        super.updateRow("AD_UNIT_ITEMS",values,
                " KEY_AD_UNIT_ID  = ? ",new String[]{String.valueOf(unitId)},table);
    }

    /**
     * Used for time-based units; KEY_COUNT is not touched.
     */
    public void updateTimedDetails(String ISODate, String name, AdType type, String unitId, boolean isTime){
        ContentValues values = new ContentValues();
        values.put("KEY_LAST_TIME",ISODate);
        values.put("KEY_NAME",name);
        values.put("KEY_TYPE",type.name());
        values.put("KEY_IS_FOR_TIME",isTime);

        super.updateRow("AD_UNIT_ITEMS",values,
                " KEY_AD_UNIT_ID  = ? ",new String[]{String.valueOf(unitId)},table);
    }

    /**
     * Stamps every time-based row with the current local time, e.g. "2020-01-31   14:05:09". The
     * result goes through the shared task queue, not a direct update.
     */
    @Override
    public void refreshTimes(Context context) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
        String date = dateFormat.format(new Date());
        String time = timeFormat.format(new Date());
        date = date + "   " + time;
        Logger.print("new time and date ["+date+"]",2);
        super.execute(
                "UPDATE AD_UNIT_ITEMS SET KEY_LAST_TIME = ? WHERE KEY_IS_FOR_TIME = ?",
                new String[]{date,"1"},
                new DbTask(OperationType.UPDATE,TableType.UNIT_MODEL));


    }

    /**
     *
     * Fetching the value from the cursor and copy to an {@link AdUnit}.
     * @param cursor the query result
     * @param close whether to release the cursor afterwards
     * @return the ad unit, or null if the cursor is empty
     */
    protected AdUnit fromCursor(Cursor cursor, boolean close) {

        if (cursor == null || cursor.getCount() == 0) {
            return null;
        }
        // A fresh cursor sits at -1; a cursor already moved is read at its current row.
        if (cursor.getPosition() == -1) {
            cursor.moveToFirst();
        }

        AdUnit result = new AdUnit();

        result.setId(cursor.getInt(cursor.getColumnIndex("KEY_ID")));
        result.setUnitId(cursor.getString(cursor.getColumnIndex("KEY_AD_UNIT_ID")));
        result.setName(cursor.getString(cursor.getColumnIndex("KEY_NAME")));
        // Throws if the stored text is not an AdType name, such as the "null" written by
        // toContentValues for a unit without type.
        result.setType(AdType.valueOf(cursor.getString(cursor.getColumnIndex("KEY_TYPE"))));
        // SQLite stores booleans from ContentValues as 0 or 1, so only 1 is read as true.
        result.setTimeSet(cursor.getInt(cursor.getColumnIndex("KEY_IS_FOR_TIME")) == 1);
        result.setCount(cursor.getInt(cursor.getColumnIndex("KEY_COUNT")));
        result.setDateString(cursor.getString(cursor.getColumnIndex("KEY_LAST_TIME")));
        result.setAdType(cursor.getInt(cursor.getColumnIndex("KEY_AD_TYPE")));
        result.setCloseEnable(1 == cursor.getInt(cursor.getColumnIndex("KEY_IS_CLOSE_ENABLE")));
        result.setValue(cursor.getString(cursor.getColumnIndex("KEY_REWARDIING_VALUE")));
        if(close) {
            super.releaseCursor();
        }

        return result;
    }

    /**
     * Mapping the table keys with the model attributes.
     * @param object the ad unit to map
     * @return the column values
     */
    @Override
    protected ContentValues toContentValues(DbRecord object) {
        AdUnit item = (AdUnit) object;

        ContentValues values = new ContentValues();
        values.put("KEY_ID", item.getId());
        values.put("KEY_AD_UNIT_ID", item.getUnitId());
        values.put("KEY_NAME", item.getName());
        // Stored as the enum name, matching AdType.valueOf in fromCursor; a null type becomes
        // "null".
        values.put("KEY_TYPE", item.getType() + "");
        values.put("KEY_COUNT", item.getCount());
        values.put("KEY_IS_FOR_TIME", item.isTimeSet());
        // Null date or time parts become the text "null", giving "null   null" when both are
        // missing; setLastTime looks for exactly that value.
        values.put("KEY_LAST_TIME", item.getDate() + "   " + item.getTime());
        values.put("KEY_IS_CLOSE_ENABLE", item.isCloseEnable());
        values.put("KEY_REWARDIING_VALUE", item.getValue());
        values.put("KEY_AD_TYPE", item.getAdType());
        return values;
    }
}
