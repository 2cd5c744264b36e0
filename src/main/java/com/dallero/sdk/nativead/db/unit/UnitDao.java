/*
 * Persists ad-unit rows in AD_UNIT_ITEMS through DbContentProvider, tagging calls with UNIT_MODEL.
 * insert writes every field, including count and last time. updateUnit rewrites only name, type,
 * timed flag, reward value and ad type, matched by unit id. openWritable stamps the current local
 * date and time into every timed unit. count returns how many rows share a unit id, closing both
 * the cursor and the database.
 */
package com.dallero.sdk.nativead.db.unit;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteOpenHelper;

import com.dallero.sdk.nativead.haha.DbContentProvider;
import com.dallero.sdk.nativead.haha.DbModel;
import com.dallero.sdk.nativead.haha.ModelType;
import com.dallero.sdk.nativead.haha.OperationType;
import com.dallero.sdk.nativead.haha.PendingOperation;
import com.dallero.sdk.nativead.logger.Logger;
import com.dallero.sdk.nativead.model.AdUnit;
import com.dallero.sdk.nativead.hahA.ErrorReporter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class UnitDao extends DbContentProvider implements UnitConstants {
    private ModelType modelType;


    public UnitDao(SQLiteOpenHelper helper, ErrorReporter errorReporter, Vector<PendingOperation> pendingOps) {
        super(helper, errorReporter, pendingOps);
        modelType = ModelType.UNIT_MODEL;
    }


    /**
     * Returns true only for a row id above 0. Constraint violations are logged at level 4 and
     * reported as false.
     */
    public boolean insert(AdUnit entry) {

        final ContentValues values = toContentValues(entry);
        try {
            long newRowId;
            newRowId = super.insert("AD_UNIT_ITEMS", values, modelType);
            return newRowId > 0;
        } catch (SQLiteConstraintException ex) {
            Logger.log("UnitModel: " + ex.toString(), 4);
            return false;
        }
    }

    /**
     * Returns the base update result, the number of rows changed, and leaves KEY_COUNT and
     * KEY_LAST_TIME as they were. getType() must be non-null, since name() is called on it.
     */
    public int updateUnit(AdUnit unit) {
        ContentValues values = new ContentValues();
        values.put("KEY_NAME", unit.getName());
        values.put("KEY_TYPE", unit.getType().name());
        values.put("KEY_IS_FOR_TIME", unit.isTimeSet());
        values.put("KEY_REWARDIING_VALUE", unit.getValue());
        values.put("KEY_AD_TYPE", unit.getAdType());

        return super.update("AD_UNIT_ITEMS",
                values,
                " KEY_AD_UNIT_ID  = ? ",
                new String[]{String.valueOf(unit.getUnitId())},
                modelType);
    }

    /**
     * Builds the timestamp as the date, three spaces, then the time, using the default locale and
     * time zone. The statement runs through execSql with an UPDATE/UNIT_MODEL PendingOperation
     * rather than through the base update.
     */
    public void openWritable() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = dateFormat.format(new Date());
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
        String currentDateandTime = timeFormat.format(new Date());

        currentDateandTime = currentDate + "   " + currentDateandTime;
        Logger.log("new time and date [" + currentDateandTime + "]", 2);
        // Matching against "1" works because isTimeSet() was stored through ContentValues as a
        // boolean, which is written as 1 or 0.
        super.execSql("UPDATE AD_UNIT_ITEMS SET KEY_LAST_TIME = ? WHERE KEY_IS_FOR_TIME = ?",
                new String[]{currentDateandTime, "1"},
                new PendingOperation(OperationType.UPDATE, ModelType.UNIT_MODEL));
    }


    @Override
    protected ContentValues toContentValues(DbModel model) {
        // model must be an AdUnit or the cast throws ClassCastException.
        final AdUnit entry = (AdUnit) model;
        final ContentValues values = new ContentValues();

        values.put("KEY_AD_UNIT_ID", entry.getUnitId());
        values.put("KEY_NAME", entry.getName());
        // String concatenation stores toString() of the type, and a null type is stored as the
        // text "null".
        values.put("KEY_TYPE", entry.getType() + "");
        values.put("KEY_COUNT", entry.getCount());
        values.put("KEY_IS_FOR_TIME", entry.isTimeSet());
        values.put("KEY_LAST_TIME", entry.getLastTime());
        values.put("KEY_REWARDIING_VALUE", entry.getValue());
        values.put("KEY_AD_TYPE", entry.getAdType());

        return values;
    }

    /**
     * How many stored units have this unit's code.
     */
    public int count(AdUnit unit) {
        // A null cursor returns 0 without reaching closeDb.
        Cursor cursor = super.query("SELECT COUNT(*) FROM AD_UNIT_ITEMS WHERE KEY_AD_UNIT_ID = ?",
                new String[]{unit.getUnitId()}, modelType);
        if (cursor == null)
            return 0;
        // An empty result, where moveToFirst() is false, counts as 0.
        int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        super.closeDb();
        return count;
    }
}
