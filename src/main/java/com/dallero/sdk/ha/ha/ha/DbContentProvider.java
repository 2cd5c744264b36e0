/*
 * Base for the table stores: it runs inserts, queries, raw statements, updates and deletes on a
 * database opened from the shared helper. Each call is recorded in the shared pending list while
 * it runs, and afterwards the database is closed only if that list is empty, so one store cannot
 * close the database under another. Failures are logged and turned into -1 or null rather than
 * thrown. Subclasses map a model to column values through toContentValues.
 */
package com.dallero.sdk.ha.ha.ha;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dallero.sdk.Ha.Logger;
import com.dallero.sdk.Ha.Utils;
import com.dallero.sdk.ha.hA.ApiModel;

import java.util.Vector;

public abstract class DbContentProvider {
    private SQLiteOpenHelper dbHelper;
    /**
     * Handle from the most recent open call; SQLiteOpenHelper returns its cached open database, so
     * stores share it.
     */
    private SQLiteDatabase database;
    private Context context;
    private String TAG = "DbContentProvider";
    private Vector<PendingOperation> pendingOps;


    public DbContentProvider(SQLiteOpenHelper dbHelper, Context context, Vector<PendingOperation> pendingOps) {
        this.dbHelper = dbHelper;
        this.context = context;
        this.pendingOps = pendingOps;
    }

    private void openWritable() {
        database = dbHelper.getWritableDatabase();
    }

    private void openReadable() {
        database = dbHelper.getReadableDatabase();
    }

    // Closes the database once no operation is pending on it
    protected void closeIfIdle() {
        // Vector's add and remove also lock on the list, so no operation can register between the
        // size check and the close.
        try {
            if (pendingOps != null) {
                synchronized (pendingOps) {
                    if (pendingOps.size() == 0 && database != null && database.isOpen()) {
                        database.close();
                    }
                }
            }
        } catch (Exception ex) {
            Utils.logError(context, ex, TAG, "closeDB");
        }
    }

    /**
     * Returns the new row id, or -1 when the insert fails or throws.
     */
    public long insert(String table, ContentValues initialValues, ModelType model) {

        long newItemId = -1;
        PendingOperation op = new PendingOperation(OperationType.INSERT, model);
        try {
            // Registered before opening, so a concurrent closeIfIdle sees this call and leaves the
            // database open.
            pendingOps.add(op);
            openWritable();
            newItemId = database.insert(table, null, initialValues);
        } catch (Exception ex) {
            if (context != null)
                Utils.logError(context, ex, TAG, "insert");
            Logger.logHidden(ex.getMessage());
        } finally {
            // The finally block unregisters and may close even after an exception, so a failed
            // call never keeps the database open.
            pendingOps.remove(op);
            closeIfIdle();
        }
        return newItemId;
    }

    /**
     * Returns a cursor that the caller must close, or null on failure. On success the database
     * stays open here; it is closed by the next call that finds the list empty.
     */
    public Cursor rawQuery(String sql, String[] selectionArgs, ModelType model) {
        Cursor cursor = null;
        PendingOperation op = new PendingOperation(OperationType.SELECT, model);
        try {
            pendingOps.add(op);
            openReadable();
            cursor = database.rawQuery(sql, selectionArgs);
            // Counting fills the cursor while the query is still pending, so its rows stay
            // readable when another call closes the database.
            cursor.getCount();
            pendingOps.remove(op);
        } catch (Exception ex) {
            if (context != null)
                Utils.logError(context, ex, TAG, "rawQuery");
            Logger.logHidden(ex.getMessage());
            // On failure the call unregisters and closes the database if idle, as the other
            // methods do in finally.
            pendingOps.remove(op);
            closeIfIdle();
        }
        return cursor;
    }

    /**
     * The caller supplies the PendingOperation here instead of this method building one; it is
     * added and removed in the same way.
     */
    public void execSQL(String sql, PendingOperation op) {
        try {
            pendingOps.add(op);
            openWritable();
            database.execSQL(sql);
        } catch (Exception ex) {
            if (context != null)
                Utils.logError(context, ex, TAG, "execSQL");
            Logger.logHidden(ex.getMessage());

        } finally {
            pendingOps.remove(op);
            closeIfIdle();
        }
    }

    /**
     * Same as the method above, with values bound to the statement's placeholders.
     */
    public void execSQL(String sql, Object[] bindArgs, PendingOperation op) {
        try {
            pendingOps.add(op);
            openWritable();
            database.execSQL(sql, bindArgs);
        } catch (Exception ex) {
            if (context != null)
                Utils.logError(context, ex, TAG, "execSQL");
            Logger.logHidden(ex.getMessage());

        } finally {
            pendingOps.remove(op);
            closeIfIdle();
        }
    }

    /**
     * Returns the number of rows changed, or -1 if the update threw.
     */
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs, ModelType model) {

        int rowCount = -1;
        PendingOperation op = new PendingOperation(OperationType.UPDATE, model);
        try {
            pendingOps.add(op);
            openWritable();
            rowCount = database.update(table, values, whereClause, whereArgs);
        } catch (Exception ex) {
            if (context != null)
                Utils.logError(context, ex, TAG, "update");
            Logger.logHidden(ex.getMessage());

        } finally {
            pendingOps.remove(op);
            closeIfIdle();
        }
        return rowCount;
    }

    /**
     * Returns the number of rows removed, or -1 if the delete threw.
     */
    public int delete(String table, String whereClause, String[] whereArgs, ModelType model) {

        int rowCount = -1;
        PendingOperation op = new PendingOperation(OperationType.DELETE, model);
        try {
            pendingOps.add(op);
            openWritable();
            rowCount = database.delete(table, whereClause, whereArgs);
        } catch (Exception ex) {
            if (context != null)
                Utils.logError(context, ex, TAG, "delete");
            Logger.logHidden(ex.getMessage());
        } finally {
            pendingOps.remove(op);
            closeIfIdle();
        }
        return rowCount;
    }

    protected abstract ContentValues toContentValues(ApiModel model);

}
