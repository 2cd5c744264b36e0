/*
 * Stores, edits and reads StatItems records in TABLE_AD_STAT through the query, insert, update and
 * delete methods of AbstractDbProvider, passing the STAT_MODEL tag on each call. New records go in
 * whole through toContentValues, and reads come back through cursorToItem. Every other write is a
 * partial update that names only the columns it changes and picks the row by a KEY_ID clause built
 * from the given id. addEvent reads the row, appends to its events text and writes it back, so it
 * needs an existing row.
 */
package com.dallero.sdk.adstat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteOpenHelper;

import com.dallero.sdk.database.AbstractDbProvider;
import com.dallero.sdk.database.DbRequest;
import com.dallero.sdk.database.ModelType;
import com.dallero.sdk.download.model.BaseResponse;
import com.dallero.sdk.logging.Logger;

import java.util.Vector;

import org.json.JSONArray;

public class StatModel extends AbstractDbProvider implements StatSchema {

    /**
     * Passed to each base-class call as the model tag.
     */
    private ModelType model = ModelType.STAT_MODEL;

    public StatModel(SQLiteOpenHelper dbHelper, Context context, Vector<DbRequest> updateRequests) {
        super(dbHelper, context, updateRequests);
    }

    /**
     * A SQLiteConstraintException is logged at level 4 and turned into -1; any other exception
     * reaches the caller, and on success the base insert result is returned unchanged.
     */
    public long insert(StatItems statItems) {
        ContentValues contentValues = toContentValues(statItems);
        try {
            return super.insert(StatSchema.TABLE_AD_STAT, contentValues, model);
        } catch (SQLiteConstraintException e) {
            Logger.logIfEnabled("StatModel: " + e.toString(), 4);
            return -1;
        }
    }

    /**
     * Returns null when the table is empty, because cursorToItem returns null for an empty cursor;
     * the query has no ORDER BY.
     */
    public StatItems getFirstStat() {

        Cursor cursor = super.query("SELECT * FROM " + TABLE_AD_STAT + "  limit 1;", null, model);
        return cursorToItem(cursor, true);
    }

    /**
     * The id is written straight into the SQL text; null comes back when no row has that id.
     */
    public StatItems getById(long id) {

        Cursor cursor = super.query("SELECT * FROM " + TABLE_AD_STAT + "  WHERE " + KEY_ID + " =" + id + "  ;", null, model);

        return cursorToItem(cursor, true);
    }

    public void setViewedPosition(long id, int positionViewed) {

        ContentValues valuesToUpdate = new ContentValues();
        valuesToUpdate.put(KEY_POSITION_VIEWED, positionViewed);

        super.update(TABLE_AD_STAT, valuesToUpdate, " " + KEY_ID + "  = " + id + " ", null, model);

    }

    /**
     * Returns true only when the base update reports more than zero changed rows, so an id with no
     * row gives false.
     */
    public boolean setViewPercent(long id, int viewPercent) {

        ContentValues valuesToUpdate = new ContentValues();
        valuesToUpdate.put(KEY_VIEW_PERCENT, viewPercent);

        return super.update(TABLE_AD_STAT, valuesToUpdate, " " + KEY_ID + "  = " + id + " ", null, model) > 0;

    }

    /**
     * All three columns change in one update statement, so a reader never sees one of them updated
     * without the others.
     */
    public void updateProgress(long id, int viewPercent, int actionCode, int positionViewed) {
        ContentValues valuesToUpdate = new ContentValues();

        valuesToUpdate.put(KEY_VIEW_PERCENT, viewPercent);
        valuesToUpdate.put(KEY_ACTION_CODE, actionCode);
        valuesToUpdate.put(KEY_POSITION_VIEWED, positionViewed);

        super.update(TABLE_AD_STAT, valuesToUpdate, " " + KEY_ID + "  = " + id + " ", null, model);

    }

    public void updateViewAndAction(long id, int viewPercent, int actionCode) {
        ContentValues valuesToUpdate = new ContentValues();

        valuesToUpdate.put(KEY_VIEW_PERCENT, viewPercent);
        valuesToUpdate.put(KEY_ACTION_CODE, actionCode);

        super.update(TABLE_AD_STAT, valuesToUpdate, " " + KEY_ID + "  = " + id + " ", null, model);

    }

    public void setActionCode(long id, int actionCode) {

        ContentValues valuesToUpdate = new ContentValues();
        valuesToUpdate.put(KEY_ACTION_CODE, actionCode);

        super.update(TABLE_AD_STAT, valuesToUpdate, " " + KEY_ID + "  = " + id + " ", null, model);

    }

    /**
     * Both the closed flag and the state change in the same update statement.
     */
    public void updateClosedAndState(long id, int adClosed, int state) {
        ContentValues valuesToUpdate = new ContentValues();

        valuesToUpdate.put(KEY_AD_CLOSED, adClosed);
        valuesToUpdate.put(KEY_STATE, state);

        super.update(TABLE_AD_STAT, valuesToUpdate, " " + KEY_ID + "  = " + id + " ", null, model);
    }

    public void setMuted(long id, int muted) {

        ContentValues valuesToUpdate = new ContentValues();
        valuesToUpdate.put(KEY_MUTED, muted);

        super.update(TABLE_AD_STAT, valuesToUpdate, " " + KEY_ID + "  = " + id + " ", null, model);

    }

    public void setVideoQuality(long id, int quality) {

        ContentValues valuesToUpdate = new ContentValues();
        valuesToUpdate.put(KEY_VIDEO_QUALITY, quality);

        super.update(TABLE_AD_STAT, valuesToUpdate, " " + KEY_ID + "  = " + id + " ", null, model);

    }

    /**
     * Read-modify-write of the events column: with stored text ["a"] and event "b" the row ends up
     * holding ["a","b"]. Nothing happens when no row has this id.
     */
    public void addEvent(long id, String event) {

        Cursor cursor = super.query("SELECT * FROM " + TABLE_AD_STAT + "  WHERE " + KEY_ID + " =" + id + "  ;", null, model);
        // trimAfter is false here because the method goes on to run an update after this read.
        StatItems item = cursorToItem(cursor, false);
        if (item == null)
            return;
        String eventsList = item.getEvents();
        JSONArray jsonArray;
        // Null or unparsable stored text makes the JSONArray constructor throw, so the list
        // restarts empty and only the new event is written.
        try {
            jsonArray = new JSONArray(eventsList);
        } catch (Exception e) {
            jsonArray = new JSONArray();
        }
        jsonArray.put(event);
        Logger.log("Add Event:" + event + ", to eventList:" + jsonArray.toString());
        ContentValues valuesToUpdate = new ContentValues();
        valuesToUpdate.put(KEY_EVENT, jsonArray.toString());
        super.update(TABLE_AD_STAT, valuesToUpdate, " " + KEY_ID + "  = " + id + " ", null, model);

    }

    /**
     * Sets only the flag; there is no call that writes it back to 0.
     */
    public void setSkipClicked(long id) {
        ContentValues valuesToUpdate = new ContentValues();
        valuesToUpdate.put(KEY_SKIP_CLICKED, 1);
        super.update(TABLE_AD_STAT, valuesToUpdate, " " + KEY_ID + "  = " + id + " ", null, model);
    }

    /**
     * The arguments come in the order value then id, the reverse of the other setters here.
     */
    public void setRetargeting(int rtrg, long id) {
        ContentValues valuesToUpdate = new ContentValues();
        valuesToUpdate.put(KEY_RTRG, rtrg);
        super.update(TABLE_AD_STAT, valuesToUpdate, " " + KEY_ID + "  = " + id + " ", null, model);
    }

    /**
     * Logs the base delete result at level 1 and does not return it.
     */
    public void delete(long id) {

        long delete = super.delete(StatSchema.TABLE_AD_STAT, " " + KEY_ID + "  = " + id + " ", null, model);

        Logger.logIfEnabled("Done with ->" + delete, 1);
    }

    /**
     * Builds one StatItems from the cursor's current row and returns null for a null or empty
     * cursor; when trimAfter is true it calls closeIfIdle on the base after reading.
     */
    protected StatItems cursorToItem(Cursor cursor, boolean trimAfter) {

        if (cursor == null || cursor.getCount() == 0)
            return null;

        // A cursor still before its first row (position -1) is moved to row 0; a cursor already on
        // a row is read where it stands.
        if (cursor.getPosition() == -1)
            cursor.moveToFirst();

        // The constructor's createdAt stamp is replaced below by the stored KEY_DATE value.
        StatItems statItems = new StatItems();

        statItems.setId(cursor.getLong(cursor.getColumnIndex(KEY_ID)));
        statItems.setUnitCode(cursor.getString(cursor.getColumnIndex(KEY_UNIT_CODE)));
        statItems.setAdId(cursor.getInt(cursor.getColumnIndex(KEY_AD_ID)));
        statItems.setIsTestMode(cursor.getInt(cursor.getColumnIndex(KEY_IS_TEST_MODE)));
        statItems.setPositionViewed(cursor.getInt(cursor.getColumnIndex(KEY_POSITION_VIEWED)));
        statItems.setViewPercent(cursor.getInt(cursor.getColumnIndex(KEY_VIEW_PERCENT)));
        statItems.setQuality(cursor.getInt(cursor.getColumnIndex(KEY_VIDEO_QUALITY)));
        statItems.setActionCode(cursor.getInt(cursor.getColumnIndex(KEY_ACTION_CODE)));
        statItems.setAdClosed(cursor.getInt(cursor.getColumnIndex(KEY_AD_CLOSED)));
        statItems.setAdMuted(cursor.getInt(cursor.getColumnIndex(KEY_MUTED)));
        statItems.setAdToken(cursor.getString(cursor.getColumnIndex(KEY_TOKEN)));
        statItems.setState(cursor.getInt(cursor.getColumnIndex(KEY_STATE)));
        statItems.setForceClick(cursor.getInt(cursor.getColumnIndex(KEY_FORCE_CLICK)));
        statItems.setSkipClicked(cursor.getInt(cursor.getColumnIndex(KEY_SKIP_CLICKED)));
        statItems.setCreatedAt(cursor.getString(cursor.getColumnIndex(KEY_DATE)));
        statItems.setEvents(cursor.getString(cursor.getColumnIndex(KEY_EVENT)));
        statItems.setRetargeting(cursor.getInt(cursor.getColumnIndex(KEY_RTRG)));

        if (trimAfter)
            super.closeIfIdle();

        return statItems;
    }

    @Override
    protected ContentValues toContentValues(BaseResponse baseResponse) {

        // Any BaseResponse that is not a StatItems makes this cast throw ClassCastException.
        StatItems item = (StatItems) baseResponse;

        ContentValues valuesToUpdate = new ContentValues();

        valuesToUpdate.put(KEY_AD_ID, item.getAdId());
        valuesToUpdate.put(KEY_TOKEN, item.getAdToken());
        valuesToUpdate.put(KEY_IS_TEST_MODE, item.getIsTestMode());
        valuesToUpdate.put(KEY_VIEW_PERCENT, item.getViewPercent());
        valuesToUpdate.put(KEY_POSITION_VIEWED, item.getPositionViewed());
        valuesToUpdate.put(KEY_ACTION_CODE, item.getActionCode());
        valuesToUpdate.put(KEY_MUTED, item.getAdMuted());
        valuesToUpdate.put(KEY_UNIT_CODE, item.getUnitCode());
        valuesToUpdate.put(KEY_AD_CLOSED, item.getAdClosed());
        valuesToUpdate.put(KEY_SKIP_CLICKED, item.getSkipClicked());
        valuesToUpdate.put(KEY_STATE, item.getState());
        valuesToUpdate.put(KEY_VIDEO_QUALITY, item.getQuality());
        valuesToUpdate.put(KEY_DATE, item.getCreatedAt());
        valuesToUpdate.put(KEY_FORCE_CLICK, item.getForceClick());
        valuesToUpdate.put(KEY_EVENT, item.getEvents());
        valuesToUpdate.put(KEY_RTRG, item.getRetargeting());

        return valuesToUpdate;
    }

}
