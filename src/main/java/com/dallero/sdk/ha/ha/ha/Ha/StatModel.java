/*
 * Persists ad statistics records in TABLE_AD_STAT through the inherited DbContentProvider insert,
 * rawQuery, update and delete calls, each tagged with ModelType.STAT_MODEL. toContentValues and
 * cursorToItem map between StatItems and a row column by column, so the two must name the same
 * keys. A caller inserts a record and keeps the returned row id. It then uses the per-column
 * setters, each of which rewrites only the named columns of the row whose KEY_ID matches. Lookups
 * return null when no row matches.
 */
package com.dallero.sdk.ha.ha.ha.Ha;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteOpenHelper;

import com.dallero.sdk.Ha.Logger;
import com.dallero.sdk.ha.hA.ApiModel;
import com.dallero.sdk.ha.ha.ha.PendingOperation;
import com.dallero.sdk.ha.ha.ha.DbContentProvider;
import com.dallero.sdk.ha.ha.ha.ModelType;

import java.util.Vector;

import org.json.JSONArray;

public class StatModel extends DbContentProvider implements StatSchema {
    private ModelType modelType = ModelType.STAT_MODEL;

    public StatModel(SQLiteOpenHelper databaseHelper, Context context, Vector<PendingOperation> pendingOps) {
        super(databaseHelper, context, pendingOps);
    }

    @Override
    protected ContentValues toContentValues(ApiModel model) {
        // The cast is unchecked, so passing any other ApiModel subtype throws ClassCastException
        // here.
        StatItems item = (StatItems) model;
        ContentValues values = new ContentValues();
        // KEY_ID is not put, so the id field of the item plays no part in an insert.
        values.put("KEY_AD_ID", item.getAdId());
        values.put("KEY_TOKEN", item.getAdToken());
        values.put("KEY_IS_TEST_MODE", item.getIsTestMode());
        values.put("KEY_VIEW_PERCENT", item.getViewPercent());
        values.put("KEY_POSITION_VIEWED", item.getPositionViewed());
        values.put("KEY_ACTION_CODE", item.getActionCode());
        values.put("KEY_MUTED", item.getAdMuted());
        values.put("KEY_UNIT_CODE", item.getUnitCode());
        values.put("KEY_AD_CLOSED", item.getAdClosed());
        values.put("KEY_SKIP_CLICKED", item.getSkipClicked());
        values.put("KEY_STATE", item.getState());
        values.put("KEY_VIDEO_QUALITY", item.getQuality());
        values.put("KEY_DATE", item.getCreatedAt());
        values.put("KEY_FORCE_CLICK", item.getIsForceClick());
        values.put("KEY_EVENT", item.getEvents());
        values.put("KEY_RTRG", item.getRetargeting());

        return values;
    }

    protected StatItems cursorToItem(Cursor cursor, boolean isNeedClean) {
        // Returns null for a missing or empty result; findById and openWritable pass that null on,
        // and addEvent stops at it.
        if (cursor == null || cursor.getCount() == 0) return null;
        // A fresh cursor sits at position -1. Moving to the first row only in that case means a
        // cursor the caller already positioned is read at its current row.
        if (cursor.getPosition() == -1) cursor.moveToFirst();
        StatItems item = new StatItems();
        // getColumnIndex returns -1 for a column absent from the result, so every key read here
        // must exist in the table.
        item.setId(cursor.getLong(cursor.getColumnIndex("KEY_ID")));
        item.setUnitCode(cursor.getString(cursor.getColumnIndex("KEY_UNIT_CODE")));
        item.setAdId(cursor.getInt(cursor.getColumnIndex("KEY_AD_ID")));
        item.setIsTestMode(cursor.getInt(cursor.getColumnIndex("KEY_IS_TEST_MODE")));
        item.setPositionViewed(cursor.getInt(cursor.getColumnIndex("KEY_POSITION_VIEWED")));
        item.setViewPercent(cursor.getInt(cursor.getColumnIndex("KEY_VIEW_PERCENT")));
        item.setQuality(cursor.getInt(cursor.getColumnIndex("KEY_VIDEO_QUALITY")));
        item.setActionCode(cursor.getInt(cursor.getColumnIndex("KEY_ACTION_CODE")));
        item.setAdClosed(cursor.getInt(cursor.getColumnIndex("KEY_AD_CLOSED")));
        item.setAdMuted(cursor.getInt(cursor.getColumnIndex("KEY_MUTED")));
        item.setAdToken(cursor.getString(cursor.getColumnIndex("KEY_TOKEN")));
        item.setState(cursor.getInt(cursor.getColumnIndex("KEY_STATE")));
        item.setIsForceClick(cursor.getInt(cursor.getColumnIndex("KEY_FORCE_CLICK")));
        item.setSkipClicked(cursor.getInt(cursor.getColumnIndex("KEY_SKIP_CLICKED")));
        item.setCreatedAt(cursor.getString(cursor.getColumnIndex("KEY_DATE")));
        item.setEvents(cursor.getString(cursor.getColumnIndex("KEY_EVENT")));
        item.setRetargeting(cursor.getInt(cursor.getColumnIndex("KEY_RTRG")));
        // Only callers passing true trigger closeIfIdle. addEvent passes false and goes on to run
        // an update afterwards.
        if (isNeedClean) closeIfIdle();
        return item;
    }

    //<editor-fold desc="Basic methods">
    public long insert(StatItems item) {
        ContentValues values = toContentValues(item);
        long rowId = -1;
        // A constraint violation is logged as a warning instead of being thrown, and the method
        // then returns the initial -1.
        try {
            rowId = super.insert("TABLE_AD_STAT", values, modelType);

        } catch (SQLiteConstraintException e) {
            Logger.logHiddenAt("StatModel: " + e.toString(), Logger.WARNING);
        }
        return rowId;
    }

    public StatItems openWritable() {
        // Reads whichever row the query returns first, since no ordering is given, and returns
        // null if the table is empty.
        Cursor cursor = super.rawQuery("SELECT * FROM " + "TABLE_AD_STAT" + "  limit 1;", null, modelType);
        try {
            return cursorToItem(cursor, true);
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    public StatItems findById(long id) {
        // The id is a long concatenated straight into the SQL, so no quoting is needed, and an
        // unknown id yields null.
        Cursor cursor = super.rawQuery("SELECT * FROM " + "TABLE_AD_STAT" + "  WHERE " + "KEY_ID" + " =" + id + "  ;", null,
                modelType);
        try {
            return cursorToItem(cursor, true);
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Each setter below uses a WHERE clause of KEY_ID equal to the given id, so only that one
     * row's named columns change.
     */
    public void setPositionViewed(long itemId, int positionViewed) {
        ContentValues cValues = new ContentValues();
        cValues.put("KEY_POSITION_VIEWED", positionViewed);
        super.update("TABLE_AD_STAT", cValues, " " + "KEY_ID" + "  = " + itemId + " ", null, modelType);
    }

    /**
     * Unlike the other setters, this one reports whether the update matched at least one row.
     */
    public boolean setViewPercent(long itemId, int viewPercent) {
        ContentValues cValues = new ContentValues();
        cValues.put("KEY_VIEW_PERCENT", viewPercent);
        int result = super.update("TABLE_AD_STAT", cValues, " " + "KEY_ID" + "  = " + itemId + " ", null, modelType);
        return result > 0;
    }

    public void setViewActionPosition(long itemId, int viewPercent, int actionCode, int positionViewed) {
        ContentValues cValues = new ContentValues();
        cValues.put("KEY_VIEW_PERCENT", viewPercent);
        cValues.put("KEY_ACTION_CODE", actionCode);
        cValues.put("KEY_POSITION_VIEWED", positionViewed);
        super.update("TABLE_AD_STAT", cValues, " " + "KEY_ID" + "  = " + itemId + " ", null, modelType);
    }

    public void setViewPercentAndAction(long itemId, int viewPercent, int actionCode) {
        ContentValues cValues = new ContentValues();
        cValues.put("KEY_VIEW_PERCENT", viewPercent);
        cValues.put("KEY_ACTION_CODE", actionCode);
        super.update("TABLE_AD_STAT", cValues, " " + "KEY_ID" + "  = " + itemId + " ", null, modelType);
    }

    public void setActionCode(long itemId, int actionCode) {
        ContentValues cValues = new ContentValues();
        cValues.put("KEY_ACTION_CODE", actionCode);
        super.update("TABLE_AD_STAT", cValues, " " + "KEY_ID" + "  = " + itemId + " ", null, modelType);
    }

    public void setAdClosedAndState(long itemId, int closed, int state) {
        ContentValues cValues = new ContentValues();
        cValues.put("KEY_AD_CLOSED", closed);
        cValues.put("KEY_STATE", state);
        super.update("TABLE_AD_STAT", cValues, " " + "KEY_ID" + "  = " + itemId + " ", null, modelType);
    }

    public void setMuted(long itemId, int muted) {
        ContentValues cValues = new ContentValues();
        cValues.put("KEY_MUTED", muted);
        super.update("TABLE_AD_STAT", cValues, " " + "KEY_ID" + "  = " + itemId + " ", null, modelType);
    }

    public void setVideoQuality(long itemId, int quality) {
        ContentValues cValues = new ContentValues();
        cValues.put("KEY_VIDEO_QUALITY", quality);
        super.update("TABLE_AD_STAT", cValues, " " + "KEY_ID" + "  = " + itemId + " ", null, modelType);
    }

    /**
     * Read-modify-write of the events column: the current row is loaded, its text is parsed as a
     * JSON array, the event is appended, and the whole array is written back. For example, a
     * stored ["a"] plus event "b" becomes ["a","b"].
     */
    public void addEvent(long itemId, String event) {

        StatItems item = cursorToItem(super.rawQuery("SELECT * FROM " + "TABLE_AD_STAT" + "" +
                "  WHERE " + "KEY_ID" + " =" + itemId + " " +
                " ;", null, modelType), false);

        // If no row has this id, no event is recorded and nothing is written.
        if (item == null) return;

        String oldEvents = item.getEvents();
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(oldEvents);
        } catch (Exception e) {
            jsonArray = new JSONArray();
        }
        jsonArray.put(event);
        Logger.logHidden("Add Event:" + event + ", to eventList:" + jsonArray.toString());

        ContentValues cValues = new ContentValues();
        cValues.put("KEY_EVENT", jsonArray.toString());
        super.update("TABLE_AD_STAT", cValues, " " + "KEY_ID" + "  = " + itemId + " ", null, modelType);
    }

    public void markSkipClicked(long itemId) {
        ContentValues cValues = new ContentValues();
        // Always writes 1; this class offers no call that resets the column to 0.
        cValues.put("KEY_SKIP_CLICKED", 1);
        super.update("TABLE_AD_STAT", cValues, " " + "KEY_ID" + "  = " + itemId + " ", null, modelType);
    }

    /**
     * Takes the value before the row id, the reverse of the other setters, so swapped arguments
     * still compile.
     */
    public void setRetargeting(int isRetargeting, long itemId) {
        ContentValues cValues = new ContentValues();
        cValues.put("KEY_RTRG", isRetargeting);
        super.update("TABLE_AD_STAT", cValues, " " + "KEY_ID" + "  = " + itemId + " ", null, modelType);
    }

    public void deleteById(long id) {
        // An unknown id is not treated as an error here; the call only logs whatever the inherited
        // delete returned.
        long done = super.delete("TABLE_AD_STAT", " " + "KEY_ID" + "  = " + id + " ", null, modelType);
        Logger.logHiddenAt("Done with ->" + done, Logger.VERBOSE);
    }
    //</editor-fold>
}
