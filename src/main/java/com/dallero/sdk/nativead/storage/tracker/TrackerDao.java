/*
 * Stores AdTracker rows in TABLE_TRACKER, each with a package name, ad id, unit code, bid, tokens,
 * a date, a creation time and four int flags. The flags pair up as KEY_INS with KEY_INSTD and
 * KEY_RMV with KEY_RMVD. markInstall and markRemoved set the first flag of each pair,
 * markInstallDone and markRemoveDone set the second, and openReadable returns rows whose first
 * flag is set but whose second is not. cleanUp later deletes rows whose removal pair is complete,
 * or whose creation time is at least the configured track time in days old. Writes go through the
 * DbContentProvider base with modelType and the shared pending-operation list.
 */
package com.dallero.sdk.nativead.storage.tracker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteOpenHelper;

import com.dallero.sdk.nativead.logger.Logger;
import com.dallero.sdk.nativead.model.AdTracker;
import com.dallero.sdk.nativead.haha.DbContentProvider;
import com.dallero.sdk.nativead.haha.PendingOperation;
import com.dallero.sdk.nativead.haha.DbModel;
import com.dallero.sdk.nativead.haha.OperationType;
import com.dallero.sdk.nativead.haha.ModelType;
import com.dallero.sdk.nativead.storage.prefs.ConfigPrefs;
import com.dallero.sdk.nativead.hahA.CommonUtils;
import com.dallero.sdk.nativead.hahA.ErrorReporter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

public class TrackerDao extends DbContentProvider implements TrackerColumns {

    /**
     * Kept here as well as passed to the base so that cleanUp can report date-parsing failures.
     */
    private ErrorReporter errorReporter;

    private ModelType modelType;

    public TrackerDao(final SQLiteOpenHelper dbHelper, ErrorReporter errorReporter , Vector<PendingOperation> writableList) {
        super(dbHelper, errorReporter, writableList);
        this.errorReporter = errorReporter;
        this.modelType = ModelType.TRACKER_MODEL;
    }

    /**
     * True only when the base insert returns a positive row id; a caught constraint violation is
     * logged and gives false.
     */
    public boolean insert (AdTracker model) {
        ContentValues cv = toContentValues(model);
        try {
            return insert("TABLE_TRACKER", cv , modelType) > 0;
        } catch (SQLiteConstraintException exception) {
            Logger.logDebug("TrackerModel: "+exception.toString(), 4);
            return false;
        }
    }

    /**
     * Reads every row of the table. The cursor is closed in the finally block even if mapping
     * throws, and a null cursor yields an empty list.
     */
    public ArrayList<AdTracker> openWritable() {
        Cursor cursor = query("SELECT * FROM TABLE_TRACKER", null , ModelType.TRACKER_MODEL);
        try {
            return readModelList(cursor);
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Returns the first matching row, or null when none match. String.valueOf turns a null package
     * name into the text "null", which is then matched literally.
     */
    public AdTracker getByPackageName(String packageName) {
        return readModel(query("SELECT * FROM TABLE_TRACKER WHERE KEY_PKG  =  ? " , new String[]{String.valueOf(packageName)} , ModelType.TRACKER_MODEL) , true);
    }

    /**
     * For example, a row with KEY_INS 1 and KEY_INSTD 0 is returned until markInstallDone sets
     * KEY_INSTD to 1. Likewise, a row with KEY_RMV 1 and KEY_RMVD 0 is returned until
     * markRemoveDone runs.
     */
    public ArrayList<AdTracker> openReadable()
    {
        return readModelList(
                query(
                        "SELECT * FROM TABLE_TRACKER " +
                                "WHERE (KEY_INS  =  1  AND  KEY_INSTD  =  0 ) " +
                                "OR (KEY_RMV  =  1  AND  KEY_RMVD =  0 )", null
                        , ModelType.TRACKER_MODEL)
        );
    }

    /**
     * Copies the new tracker's tokens, ad id, unit code, bid, date and creation time onto the row
     * with the old tracker's ID; the package name and the four flags keep their stored values.
     * Because CREATED_AD is overwritten, the age that cleanUp measures starts again from the new
     * creation time.
     */
    public void updateTracker(AdTracker newTracker , AdTracker oldTracker)
    {
        ContentValues cv = new ContentValues();
        cv.put("KEY_TKN" ,newTracker.getToken());
        cv.put("KEY_ATKN" ,newTracker.getAdToken());
        cv.put("KEY_AID" ,newTracker.getAdId());
        cv.put("KEY_UNTC" ,newTracker.getUnitCode());
        cv.put("BID" ,newTracker.getBid());
        cv.put("KEY_DATE" ,newTracker.getDate());
        cv.put("CREATED_AD" , newTracker.getCreatedAt());
        update("TABLE_TRACKER" , cv , " ID  =  " + oldTracker.getId() , null , modelType);
    }

    /**
     * Sets only KEY_INS, which puts the row into openReadable's result until markInstallDone sets
     * KEY_INSTD.
     */
    public void markInstall(final long itemId) {
        ContentValues cv = new ContentValues();
        cv.put("KEY_INS", 1);
        update("TABLE_TRACKER", cv, " ID  =  " + itemId, null, modelType);
    }

    /**
     * Sets only KEY_RMV; the row then appears in openReadable's result until KEY_RMVD is set.
     */
    public void markRemoved(long itemId)
    {
        ContentValues cv = new ContentValues();
        cv.put("KEY_RMV", 1);
        update("TABLE_TRACKER", cv, " ID  =  " + itemId, null, modelType);
    }

    public void markInstallDone(long itemId) {
        ContentValues cv = new ContentValues();
        cv.put("KEY_INSTD", 1);
        update("TABLE_TRACKER", cv, " ID  =  " + itemId, null, modelType);
    }

    public void deleteDuplicates()
    {

        // Keeps one row per KEY_AID value: the subquery picks one ID for each group and every
        // other row is deleted. SQLite chooses which ID survives, since ID is a bare column in a
        // grouped query. Rows with a null KEY_AID form a single group.
        String query = "delete FROM TABLE_TRACKER where " +
                "ID not in (SELECT ID " +
                "FROM TABLE_TRACKER group by " +
                "KEY_AID ) ";

        PendingOperation cmd = new PendingOperation(OperationType.DELETE, ModelType.TRACKER_MODEL);

        // Issued as raw SQL through execSql, with a PendingOperation of type DELETE for the
        // tracker model passed along with it.
        execSql(query, cmd);
    }

    public void deleteById(long itemId) {

        delete("TABLE_TRACKER", " ID  =  " + itemId, null , modelType);

    }

    // Deletes trackers whose removal was reported, and trackers older than the configured track time
    public void cleanUp(Context context)
    {
        // Loads all rows into a list first, with the cursor already closed, so deleting rows does
        // not disturb the loop.
        for (AdTracker item:openWritable()) {
            String where = "ID =  " + item.getId();
            // A removal that has been fully reported is deleted regardless of the row's age.
            if(item.getRemoved() == 1 && item.getRemoveSent() == 1)
            {
                delete("TABLE_TRACKER" , where , null , modelType);
            }else{
                // The current time is formatted and parsed back with the same pattern so both
                // dates carry identical precision.
                SimpleDateFormat newFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String stringDate =newFormat.format(new Date());
                Logger.logDebug("item id->"+item.getId()+" || created_at->"+item.getCreatedAt());
                String createAt = item.getCreatedAt();
                try {
                    // A null creation time makes parse throw NullPointerException, and an
                    // unparsable one throws ParseException; both are reported and the row is kept.
                    Date date1 = newFormat.parse(createAt);
                    Date date2 = newFormat.parse(stringDate);
                    long[] time = CommonUtils.diffParts(date1, date2);
                    // The days, the first element of the diff result, are compared with the track
                    // time, which defaults to 10.
                    if(time[0] >= ConfigPrefs.getTrackTime(context))
                    {
                        delete("TABLE_TRACKER" , where , null , modelType);
                    }
                } catch (ParseException | NullPointerException e) {
                    errorReporter.report(e, "PackageModel", "databaseCleanUps2");
                }
            }
        }
    }

    /**
     * Returns null for a null or empty cursor. A cursor not yet positioned is moved to its first
     * row; otherwise the current row is mapped.
     */
    protected AdTracker readModel(Cursor validCursor, boolean closeConnection) {
        AdTracker model = null;
        if (validCursor != null) {
            if (validCursor.getCount() != 0) {
                if (validCursor.getPosition() == -1) {
                    validCursor.moveToFirst();
                }
                model = new AdTracker();
                model.setId(validCursor.getLong(validCursor.getColumnIndex("ID")));
                model.setPackageName(
                        validCursor.getString(validCursor.getColumnIndex("KEY_PKG"))
                );
                model.setAdId(
                        validCursor.getInt(validCursor.getColumnIndex("KEY_AID"))
                );
                model.setUnitCode(
                        validCursor.getString(validCursor.getColumnIndex("KEY_UNTC"))
                );
                model.setBid(
                        validCursor.getInt(validCursor.getColumnIndex("BID"))
                );
                model.setInstalled(
                        validCursor.getInt(validCursor.getColumnIndex("KEY_INS"))
                );
                model.setSent(
                        validCursor.getInt(validCursor.getColumnIndex("KEY_INSTD"))
                );
                model.setRemoved(
                        validCursor.getInt(validCursor.getColumnIndex("KEY_RMV"))
                );
                model.setRemoveSent(
                        validCursor.getInt(validCursor.getColumnIndex("KEY_RMVD"))
                );
                model.setToken(
                        validCursor.getString(validCursor.getColumnIndex("KEY_TKN"))
                );
                model.setAdToken(
                        validCursor.getString(validCursor.getColumnIndex("KEY_ATKN"))
                );
                // KEY_DATE is read as an int, while CREATED_AD is kept as the string that cleanUp
                // parses.
                model.setDate(
                        validCursor.getInt(validCursor.getColumnIndex("KEY_DATE"))
                );
                model.setCreatedAt(
                        validCursor.getString(validCursor.getColumnIndex("CREATED_AD"))
                );
            }
        }
        return model;
    }

    /**
     * A null or empty cursor gives an empty list; otherwise readModel is called on each row, and
     * the cursor is left open for the caller to close.
     */
    protected ArrayList<AdTracker> readModelList(Cursor validCursor) {
        ArrayList<AdTracker> modelList = new ArrayList<>();
        if (validCursor != null && validCursor.getCount() != 0) {
            validCursor.moveToFirst();
            if (validCursor.getCount() > 0)
                do {
                    modelList.add(readModel(validCursor, false));

                } while (validCursor.moveToNext());
        }
        return modelList;
    }

    /**
     * Writes every column except ID, including the four flags exactly as the model holds them, so
     * a new row's flags start from the model's values.
     */
    @Override
    protected ContentValues toContentValues(DbModel modelObject) {
        AdTracker model = (AdTracker) modelObject;
        ContentValues values = new ContentValues();
        values.put("KEY_AID", model.getAdId());
        values.put("KEY_UNTC", model.getUnitCode());
        values.put("BID", model.getBid());
        values.put("KEY_PKG", model.getPackageName());
        values.put("KEY_INS", model.getInstalled());
        values.put("KEY_INSTD", model.getSent());
        values.put("KEY_RMV", model.getRemoved());
        values.put("KEY_RMVD", model.getRemoveSent());
        values.put("KEY_ATKN", model.getAdToken());
        values.put("KEY_TKN", model.getToken());
        values.put("KEY_DATE", model.getDate());
        values.put("CREATED_AD", model.getCreatedAt());
        return values;
    }

    /**
     * Sets the reported flag for a removal, after which cleanUp deletes the row.
     */
    public void markRemoveDone(long itemId) {
        ContentValues cv = new ContentValues();
        cv.put("KEY_RMVD", 1);
        update("TABLE_TRACKER", cv, " ID  =  " + itemId, null, modelType);
    }
}
