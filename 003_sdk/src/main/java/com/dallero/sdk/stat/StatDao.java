/*
 * Reads and writes rows of one ad statistics table through the BaseTable helpers, mapping between
 * StatItem objects and column values. insertStat turns an item into ContentValues with
 * toContentValues and inserts it. The update methods each rewrite a few columns of one row chosen
 * by KEY_ID. The read methods run a raw query and turn its current row into a StatItem with
 * cursorToStat. The id returned by insertStat is the key the read, update, increment and delete
 * methods take.
 */
package com.dallero.sdk.stat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteOpenHelper;

import com.dallero.sdk.core.Logger;
import com.dallero.sdk.util.BaseEntity;
import com.dallero.sdk.util.BaseTable;

public class StatDao extends BaseTable {

	public StatDao(SQLiteOpenHelper openHelper, Context context) {
		super(openHelper, context);
	}

	public long insertStat(StatItem statItem) {

		// -1 is returned if the insert throws a constraint error; the exception is logged at level
		// 4 and not rethrown.
		long id = -1;
		ContentValues values = toContentValues(statItem);
		try {
			id = super.insert("TABLE_AD_STAT", values);
		} catch (SQLiteConstraintException ex) {
			Logger.log("StatModel: " + ex.toString(), 4);
		}

		return id;
	}

	public StatItem getFirstStat() {
		// The query has no ORDER BY, so SQLite decides which row comes back; null is returned when
		// the table is empty.
		Cursor cursor = super.query("SELECT * FROM TABLE_AD_STAT  limit 1;", null);
		try {
			return cursorToStat(cursor, true);
		} finally {
			// Runs after cursorToStat has already asked BaseTable to close the database, since
			// both reads pass true for shouldClose.
			if (cursor != null)
				cursor.close();
		}
	}

	public StatItem getStatById(long id) {
		// The id is a long concatenated into the SQL text, so only digits and a sign reach the
		// query.
		Cursor cursor = super.query("SELECT * FROM TABLE_AD_STAT  WHERE KEY_ID =" + id + "  ;", null);
		try {
			return cursorToStat(cursor, true);
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	public void updatePositionViewed(long id, int positionViewed) {
		ContentValues values = new ContentValues();
		values.put("KEY_POSITION_VIEWED", positionViewed);
		// Each update matches one row by KEY_ID and leaves the other columns untouched; an id with
		// no row changes nothing.
		super.update("TABLE_AD_STAT", values, " KEY_ID  = " + id + " ", null);
	}

	public void updateViewPercent(long id, int viewPercent) {
		ContentValues values = new ContentValues();
		values.put("KEY_VIEW_PERCENT", viewPercent);
		super.update("TABLE_AD_STAT", values, " KEY_ID  = " + id + " ", null);
	}

	public void updateProgress(long id, int viewPercent, int actionCode, int positionViewed) {
		ContentValues values = new ContentValues();
		values.put("KEY_VIEW_PERCENT", viewPercent);
		values.put("KEY_ACTION_CODE", actionCode);
		values.put("KEY_POSITION_VIEWED", positionViewed);
		super.update("TABLE_AD_STAT", values, " KEY_ID  = " + id + " ", null);
	}

	public void updateViewAction(long id, int viewPercent, int actionCode) {
		ContentValues values = new ContentValues();
		values.put("KEY_VIEW_PERCENT", viewPercent);
		values.put("KEY_ACTION_CODE", actionCode);
		super.update("TABLE_AD_STAT", values, " KEY_ID  = " + id + " ", null);
	}

	public void updateAdClosed(long id, int closed, int actionCode) {
		ContentValues values = new ContentValues();
		values.put("KEY_AD_CLOSED", closed);
		values.put("KEY_ACTION_CODE", actionCode);
		super.update("TABLE_AD_STAT", values, " KEY_ID  = " + id + " ", null);
	}

	public void updateMuted(long id, int adMuted) {
		ContentValues values = new ContentValues();
		values.put("KEY_MUTED", adMuted);
		super.update("TABLE_AD_STAT", values, " KEY_ID  = " + id + " ", null);
	}

	public void updateVideoQuality(long id, int quality) {
		ContentValues values = new ContentValues();
		values.put("KEY_VIDEO_QUALITY", quality);
		super.update("TABLE_AD_STAT", values, " KEY_ID  = " + id + " ", null);
	}

	public void incrementStopCount(long id) {
		// The increment is done inside SQL rather than by reading the count and writing it back,
		// so no StatItem has to be loaded first and each call adds exactly one.
		super.execSqlWithArgs("UPDATE TABLE_AD_STAT SET KEY_STOP_NUMBER = KEY_STOP_NUMBER + ? WHERE KEY_ID = ?",
				new String[]{"1", id + ""});

	}

	public void deleteStat(long id) {
		long result = super.delete("TABLE_AD_STAT", " KEY_ID  = " + id + " ", null);
		// The result of delete is only logged, not returned, so callers cannot tell whether a row
		// was removed.
		Logger.log("Done with ->" + result, 1);
	}

	protected StatItem cursorToStat(Cursor cursor, boolean shouldClose) {

		// Returns null for a missing or empty cursor; otherwise it reads only the current row,
		// first moving to row one when the cursor has not been positioned yet.
		if (cursor == null || cursor.getCount() == 0)
			return null;
		if (cursor.getPosition() == -1)
			cursor.moveToFirst();

		StatItem statItem = new StatItem();
		statItem.setId(cursor.getLong(cursor.getColumnIndex("KEY_ID")));
		statItem.setUnitCode(cursor.getString(cursor.getColumnIndex("KEY_UNIT_CODE")));
		statItem.setAdId(cursor.getInt(cursor.getColumnIndex("KEY_AD_ID")));
		statItem.setMultimediaId(cursor.getInt(cursor.getColumnIndex("KEY_AD_MULTIMEDIA_ID")));
		statItem.setBid(cursor.getInt(cursor.getColumnIndex("KEY_BID")));
		statItem.setIsTestMode(cursor.getInt(cursor.getColumnIndex("KEY_IS_TEST_MODE")));
		statItem.setPositionViewed(cursor.getInt(cursor.getColumnIndex("KEY_POSITION_VIEWED")));
		statItem.setViewPercent(cursor.getInt(cursor.getColumnIndex("KEY_VIEW_PERCENT")));
		statItem.setQuality(cursor.getInt(cursor.getColumnIndex("KEY_VIDEO_QUALITY")));
		statItem.setActionCode(cursor.getInt(cursor.getColumnIndex("KEY_ACTION_CODE")));
		statItem.setAdClosed(cursor.getInt(cursor.getColumnIndex("KEY_AD_CLOSED")));
		statItem.setAdMuted(cursor.getInt(cursor.getColumnIndex("KEY_MUTED")));
		statItem.setAdToken(cursor.getString(cursor.getColumnIndex("KEY_TOKEN")));
		statItem.setStopCount(cursor.getInt(cursor.getColumnIndex("KEY_STOP_NUMBER")));
		statItem.setDate(cursor.getString(cursor.getColumnIndex("KEY_DATE")));
		// With shouldClose true, the database is closed through BaseTable before returning, after
		// every column has been read.
		if (shouldClose)
			super.closeDatabase();
		return statItem;

	}

	@Override
	protected ContentValues toContentValues(BaseEntity entity) {
		// Casts without a check, so any other BaseEntity throws ClassCastException; KEY_ID is not
		// put, so the item's id plays no part in an insert.
		StatItem statItem = (StatItem) entity;
		ContentValues values = new ContentValues();
		values.put("KEY_AD_ID", statItem.getAdId());
		values.put("KEY_AD_MULTIMEDIA_ID", statItem.getMultimediaId());
		values.put("KEY_TOKEN", statItem.getAdToken());
		values.put("KEY_BID", statItem.getBid());
		values.put("KEY_IS_TEST_MODE", statItem.getIsTestMode());
		values.put("KEY_VIEW_PERCENT", statItem.getViewPercent());
		values.put("KEY_POSITION_VIEWED", statItem.getPositionViewed());
		values.put("KEY_ACTION_CODE", statItem.getActionCode());
		values.put("KEY_MUTED", statItem.getAdMuted());
		values.put("KEY_UNIT_CODE", statItem.getUnitCode());
		values.put("KEY_AD_CLOSED", statItem.getAdClosed());
		values.put("KEY_STOP_NUMBER", statItem.getStopCount());
		values.put("KEY_VIDEO_QUALITY", statItem.getQuality());
		values.put("KEY_DATE", statItem.getDate());
		return values;
	}
}
