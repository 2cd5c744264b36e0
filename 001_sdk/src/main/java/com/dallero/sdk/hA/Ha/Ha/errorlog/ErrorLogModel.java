/*
 * Reads every row of TABLE_ERROR_LOGS into a Vector of ErrorLogItem. getAllErrorLogs queries
 * through AbstractDbProvider with the ERROR_MODEL type. cursorToList walks the rows, and
 * cursorToItem maps the current row on each pass.
 */
package com.dallero.sdk.hA.Ha.Ha.errorlog;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.dallero.sdk.database.AbstractDbProvider;
import com.dallero.sdk.database.DbRequest;
import com.dallero.sdk.database.ModelType;

import java.util.Vector;

public class ErrorLogModel extends AbstractDbProvider {

    private ModelType modelType = ModelType.ERROR_MODEL;

    public ErrorLogModel(SQLiteOpenHelper dbHelper, Context context, Vector<DbRequest> updateQueue) {
        super(dbHelper, context, updateQueue);
    }


    public Vector<ErrorLogItem> getAllErrorLogs() {
        Cursor cursor = super.query("SELECT * FROM TABLE_ERROR_LOGS", null, modelType);
        return cursorToList(cursor);
    }


    /**
     * Returns an empty Vector, never null, when the cursor is null or has no rows. After
     * moveToFirst, each pass reads the current row, and moveToNext returns false past the last row
     * to end the loop. For three rows this gives three items in query order.
     */
    protected Vector<ErrorLogItem> cursorToList(Cursor cursor) {
        Vector<ErrorLogItem> list = new Vector<>();
        if (cursor == null || cursor.getCount() == 0)
            return list;
        cursor.moveToFirst();

        if (cursor.getCount() > 0) {
            do {
                // Passing false keeps cursorToItem from calling closeIfIdle between rows.
                list.add(cursorToItem(cursor, false));
            } while (cursor.moveToNext());
        }
        return list;
    }

    protected ErrorLogItem cursorToItem(Cursor cursor, boolean callClose) {
        if (cursor == null || cursor.getCount() == 0)
            return null;
        // Only a cursor before its first row is moved; otherwise the current row is read, which is
        // what the list loop relies on.
        if (cursor.getPosition() == -1)
            cursor.moveToFirst();

        ErrorLogItem errorLogItem = new ErrorLogItem();
        errorLogItem.setErrorId(cursor.getInt(cursor.getColumnIndex("KEY_ID")));
        errorLogItem.setError(cursor.getString(cursor.getColumnIndex("KEY_ERROR")));
        errorLogItem.setDate(cursor.getString(cursor.getColumnIndex("KEY_DATE")));

        if (callClose)
            super.closeIfIdle();
        return errorLogItem;
    }
}
