/*
 * Stores AdStat records as rows of TABLE_STATS, each holding a tracker id and request parts such
 * as type, method, route, header and input strings. Reads and writes go through the
 * DbContentProvider base together with the shared pending-operation list. toContentValues turns a
 * model into column values for insert, and readModel maps the cursor's current row back, with
 * readModelList calling it once per row. Deletes target one row by its ID.
 */
package com.dallero.sdk.nativead.storage.stat;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteOpenHelper;

import com.dallero.sdk.nativead.logger.Logger;
import com.dallero.sdk.nativead.model.AdStat;
import com.dallero.sdk.nativead.haha.DbContentProvider;
import com.dallero.sdk.nativead.haha.PendingOperation;
import com.dallero.sdk.nativead.haha.DbModel;
import com.dallero.sdk.nativead.haha.ModelType;
import com.dallero.sdk.nativead.hahA.ErrorReporter;

import java.util.ArrayList;
import java.util.Vector;

public class StatDao extends DbContentProvider implements StatColumns {

    private ModelType modelType;

    public StatDao(final SQLiteOpenHelper dbHelper, ErrorReporter errorReporter, Vector<PendingOperation> writableList) {
        super(dbHelper, errorReporter, writableList);
        this.modelType = ModelType.STAT_MODEL;
    }

    /**
     * Returns the base insert's row id, or -1 when a SQLiteConstraintException is caught and
     * logged.
     */
    public long insert(AdStat model) {
        ContentValues cv = toContentValues(model);
        try {
            return insert("TABLE_STATS", cv, modelType);
        } catch (SQLiteConstraintException exception) {
            Logger.logDebug("StatModel: "+exception.toString(), 4);
            return -1;
        }
    }

    /**
     * Reads every row of the table into AdStat objects; readModelList passes closeConnection false
     * for each row.
     */
    public ArrayList<AdStat> openWritable() {
        return readModelList(query("SELECT * FROM TABLE_STATS;", null, ModelType.STAT_MODEL));
    }

    public void deleteById(long itemId) {
        // The ID is joined into the where text, so for itemId 7 the clause is " ID  = 7 "; the
        // returned count is only logged.
        long done = delete("TABLE_STATS", " ID  = " + itemId + " ", null, modelType);
        Logger.logDebug("Done with ->"+done , 1);
    }

    /**
     * Returns null for a null or empty cursor. A cursor still before its first row is moved to the
     * first; otherwise the current row is read, which is what lets readModelList step through the
     * rows. With closeConnection true the database is closed through closeDb after the row is
     * read.
     */
    protected AdStat readModel(Cursor validCursor, boolean closeConnection) {
        AdStat model = null;
        if (validCursor != null) {
            if (validCursor.getCount() != 0) {
                if (validCursor.getPosition() == -1) {
                    validCursor.moveToFirst();
                }
                model = new AdStat();
                model.setId(validCursor.getLong(validCursor.getColumnIndex("ID")));
                model.setAdTrackerId(validCursor.getLong(validCursor.getColumnIndex("KEY_TRK_ID")));
                model.setType(validCursor.getInt(validCursor.getColumnIndex("KEY_RQ_TPE")));
                model.setMethod(validCursor.getString(validCursor.getColumnIndex("KEY_RQ_MTHD")));
                model.setRoute(validCursor.getString(validCursor.getColumnIndex("KEY_RQ_ROUT")));
                model.setHeaderString(validCursor.getString(validCursor.getColumnIndex("KEY_RQ_HD")));
                model.setInputString(validCursor.getString(validCursor.getColumnIndex("KEY_RQ_IN")));
                if (closeConnection)
                    closeDb();
            }
        }
        return model;
    }

    protected ArrayList<AdStat> readModelList(Cursor validCursor) {
        ArrayList<AdStat> modelList = new ArrayList<>();
        // Moving to the first row before checking the count means an empty cursor yields an empty
        // list.
        validCursor.moveToFirst();
        if (validCursor.getCount() > 0)
            do {
                modelList.add(readModel(validCursor, false));

            }while (validCursor.moveToNext());
        return modelList;
    }

    /**
     * ID is not put, so the insert leaves the row's ID to the table. KEY_TRK_ID is stored from the
     * long tracker id that readModel reads back with getLong.
     */
    @Override
    protected ContentValues toContentValues(DbModel modelObject) {
        AdStat model = (AdStat) modelObject;
        ContentValues values = new ContentValues();
        values.put("KEY_RQ_HD", model.getHeaderString());
        values.put("KEY_TRK_ID", model.getAdTrackerId());
        values.put("KEY_RQ_IN", model.getInputString());
        values.put("KEY_RQ_MTHD", model.getMethod());
        values.put("KEY_RQ_ROUT", model.getRoute());
        values.put("KEY_RQ_TPE", model.getType());
        return values;
    }


}
