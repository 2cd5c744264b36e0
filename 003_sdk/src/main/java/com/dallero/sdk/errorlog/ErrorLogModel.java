/*
 * Stores and reads error log entries in TABLE_ERROR_LOGS through BaseTable's insert, query and
 * delete helpers. Items are written through toContentValues and rebuilt by cursorToErrorLogs,
 * which calls cursorToErrorLog once for each cursor position.
 */
package com.dallero.sdk.errorlog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteOpenHelper;

import com.dallero.sdk.util.BaseEntity;
import com.dallero.sdk.util.BaseTable;
import com.dallero.sdk.log.Logger;

import java.util.Vector;

public class ErrorLogModel extends BaseTable {

    public ErrorLogModel(SQLiteOpenHelper sqLiteOpenHelper, Context context) {
        super(sqLiteOpenHelper, context);
    }

    /**
     * True only when the base insert returns a positive value; a constraint violation is logged
     * and gives false.
     */
    public boolean insertErrorLog(ErrorLogItem itemLog) {
        ContentValues row = toContentValues(itemLog);
        try {
            return super.insert("TABLE_ERROR_LOGS", row) > 0;
        } catch (SQLiteConstraintException e) {
            Logger.error("ErrorLogModel: " + e.toString(), 4);
        }
        return false;
    }

    public Vector<ErrorLogItem> openWritableDatabase() {
        String query = "SELECT * FROM TABLE_ERROR_LOGS";
        Cursor cursor = super.query(query, null);
        return cursorToErrorLogs(cursor);
    }

    /**
     * For three ids, new char[2] becomes "?,?," and the clause reads KEY_ID IN (?,?,?); an empty
     * array would need new char[-1] and throws NegativeArraySizeException.
     */
    public void deleteErrorLogs(String[] ids) {
        // one "?" placeholder per id
        super.delete("TABLE_ERROR_LOGS", "KEY_ID IN (" + new String(new char[ids.length - 1]).replace("\0", "?,") + "?)", ids);
    }

    /**
     * Moves to the first row only while the cursor is still before it; a null or empty cursor
     * gives null, and the database is closed only when the flag is set.
     */
    protected ErrorLogItem cursorToErrorLog(Cursor cursor, boolean isDatabaseClose) {
        if (cursor == null || cursor.getCount() == 0)
            return null;
        if (cursor.getPosition() == -1)
            cursor.moveToFirst();
        ErrorLogItem errorLogItem = new ErrorLogItem();
        errorLogItem.setId(cursor.getInt(cursor.getColumnIndex("KEY_ID")));
        errorLogItem.setError(cursor.getString(cursor.getColumnIndex("KEY_ERROR")));
        errorLogItem.setDate(cursor.getString(cursor.getColumnIndex("KEY_DATE")));
        if (isDatabaseClose) {
            super.closeDatabase();
        }
        return errorLogItem;
    }

    /**
     * Passes false so the database stays open across the loop; a null or empty cursor gives an
     * empty Vector.
     */
    protected Vector<ErrorLogItem> cursorToErrorLogs(Cursor cursor) {
        Vector<ErrorLogItem> errorLogItems = new Vector<>();
        if (cursor == null || cursor.getCount() == 0) {
            return errorLogItems;
        }
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            do {
                errorLogItems.add(cursorToErrorLog(cursor, false));
            } while (cursor.moveToNext());
        }
        return errorLogItems;
    }

    /**
     * Leaves out KEY_ID, so an id set on the item is not written.
     */
    @Override
    protected ContentValues toContentValues(BaseEntity baseEntity) {
        ErrorLogItem e = (ErrorLogItem) baseEntity;
        ContentValues values = new ContentValues();
        values.put("KEY_ERROR", e.getError());
        values.put("KEY_DATE", e.getDate());
        return values;
    }
}
