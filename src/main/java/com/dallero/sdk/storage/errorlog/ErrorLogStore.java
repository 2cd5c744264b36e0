/*
 * Stores error log entries in TABLE_ERROR_LOGS and reads them back as ErrorLogItem objects. getAll
 * walks every row through cursorToList, which calls cursorToItem once per row, and deleteErrorLogs
 * removes rows by KEY_ID.
 */
package com.dallero.sdk.storage.errorlog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.dallero.sdk.ha.ha.ha.DbContentProvider;
import com.dallero.sdk.ha.ha.ha.PendingOperation;
import com.dallero.sdk.ha.ha.ha.ModelType;
import com.dallero.sdk.ha.hA.ApiModel;

import java.util.Vector;

public class ErrorLogStore extends DbContentProvider {

    private ModelType model = ModelType.ERROR_MODEL;


    public ErrorLogStore(SQLiteOpenHelper openHelper, Context context, Vector<PendingOperation> operations) {
        super(openHelper, context, operations);
    }

    public Vector<ErrorLogItem> getAll() {

        Cursor cursor = super.rawQuery("SELECT * FROM TABLE_ERROR_LOGS", null, model);
        return cursorToList(cursor);
    }

    public boolean insertErrorLog(ErrorLogItem item) {
        // Returns true when the base insert yields a positive row id; only the error text and date
        // are written.
        return super.insert("TABLE_ERROR_LOGS", toContentValues(item), model) > 0;
    }

    /**
     * ids must hold at least one element; for three ids the clause is "KEY_ID IN (?,?,?)".
     */
    public void deleteErrorLogs(String[] ids) {
        // new char[n] holds n zero chars, each replaced by "?,". For one id that is an empty
        // string, so the clause becomes "KEY_ID IN (?)". An empty array throws
        // NegativeArraySizeException.
        super.delete("TABLE_ERROR_LOGS", "KEY_ID IN (" + new String(new char[ids.length - 1]).replace("\0", "?,") + "?)", ids, model);
    }

    /**
     * cursorToList passes false, so closeIfIdle is not called between rows.
     */
    protected ErrorLogItem cursorToItem(Cursor cursor, boolean closeAfter) {

        ErrorLogItem adItem = null;
        if (cursor != null && cursor.getCount() != 0) {
            if (cursor.getPosition() == -1) {
                cursor.moveToFirst();
            }

            adItem = new ErrorLogItem();
            adItem.setId(cursor.getInt(cursor.getColumnIndex("KEY_ID")));
            adItem.setError(cursor.getString(cursor.getColumnIndex("KEY_ERROR")));
            adItem.setDate(cursor.getString(cursor.getColumnIndex("KEY_DATE")));

            if (closeAfter) {
                super.closeIfIdle();
            }
        }
        return adItem;
    }

    /**
     * Returns an empty Vector for a null or empty cursor. Otherwise it starts at row 0 and adds
     * one item per row until moveToNext returns false.
     */
    protected Vector<ErrorLogItem> cursorToList(Cursor cursor) {
        Vector<ErrorLogItem> items = new Vector<ErrorLogItem>();
        if (cursor == null || cursor.getCount() == 0) {
            return items;
        }
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            do {
                items.add(cursorToItem(cursor, false));
            } while (cursor.moveToNext());
        }
        return items;
    }

    @Override
    protected ContentValues toContentValues(ApiModel item) {
        ErrorLogItem errorItem = (ErrorLogItem) item;
        ContentValues values = new ContentValues();
        values.put("KEY_ERROR", errorItem.getError());
        values.put("KEY_DATE", errorItem.getDate());

        return values;
    }


}
