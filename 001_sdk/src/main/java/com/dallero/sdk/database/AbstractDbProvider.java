/*
 * Wraps one SQLiteOpenHelper with insert, raw query, execSQL, update and delete calls that follow
 * one pattern: add a DbRequest to the shared pendingOperations vector, open the database, run the
 * statement, then remove the request and call closeIfIdle. The vector comes from the constructor,
 * so providers built with the same vector share one decision about when the database may close.
 * Exceptions inside these steps are reported through AppUtils.reportException when a context
 * exists and logged, and the methods return -1 or null instead. query is the one exception to the
 * closing rule: it leaves the database open for the caller.
 */
package com.dallero.sdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dallero.sdk.util.AppUtils;
import com.dallero.sdk.util.Logger;

import java.util.Vector;

public abstract class AbstractDbProvider {
    /**
     * Requests that are currently running; the database is closed only when this is empty.
     */
    private Vector<DbRequest> pendingOperations;
    /**
     * Handle from the most recent open, overwritten by every call before it runs its statement.
     */
    private SQLiteDatabase database;
    private SQLiteOpenHelper dbHelper;
    private Context context;
    /**
     * Tag passed with every exception report.
     */
    private String tag = "DbContentProvider";

    public AbstractDbProvider(SQLiteOpenHelper dbHelper, Context context, Vector<DbRequest> pendingOperations) {
        this.dbHelper = dbHelper;
        this.context = context;
        this.pendingOperations = pendingOperations;
    }


    /**
     * SQLiteOpenHelper returns its cached database while it is still open, so overlapping calls
     * share one handle rather than opening several.
     */
    private void openWritable() {
        database = dbHelper.getWritableDatabase();
    }

    private void openReadable() {
        database = dbHelper.getReadableDatabase();
    }

    // Closes the database only when no other operation is still pending on it.
    protected void closeIfIdle() {
        try {
            if (pendingOperations != null) {
                // Vector's add and remove lock this same monitor, so no request can be added
                // between the size check and the close.
                synchronized (pendingOperations) {
                    if (pendingOperations.size() == 0) {
                        if (database != null && database.isOpen()) {
                            database.close();
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.reportException(context, e, tag, "closeDB");
        }
    }

    public long insert(String tableName, ContentValues contentValues, ModelType modelType) {
        // Stays -1 when an exception is caught; SQLiteDatabase.insert also returns -1 on its own
        // errors.
        long inserted = -1;
        DbRequest req = new DbRequest(SqlOperation.INSERT, modelType);
        try {
            // The request is added before opening, so no other call can close the database
            // between the open and the registration; a failed open still reaches the finally block.
            pendingOperations.add(req);
            openWritable();
            inserted = database.insert(tableName, null, contentValues);
        } catch (Exception e) {
            if (context != null) {
                AppUtils.reportException(context, e, tag, "insert");
            }
            Logger.logIfEnabled(e.getMessage());
        } finally {
            // Removing the request in finally keeps a failed insert from blocking every later
            // close.
            pendingOperations.remove(req);
            closeIfIdle();
        }
        return inserted;
    }

    /**
     * Returns a cursor with its rows already counted, or null when the query failed; the caller
     * owns the cursor and the open database.
     */
    public Cursor query(String query, String[] selectionArgs, ModelType modelType) {
        Cursor cursor = null;
        DbRequest req = new DbRequest(SqlOperation.SELECT, modelType);
        try {
            pendingOperations.add(req);
            openReadable();
            cursor = database.rawQuery(query, selectionArgs);
            // Counting fills the cursor while the query is still pending, so its rows stay
            // readable when another call closes the database. On success the database is left
            // open; the caller closes it later, as readUnit does through closeIfIdle.
            cursor.getCount();
            // The request is removed without closing, so a later closeIfIdle from any call may
            // close the database once the caller is done.
            pendingOperations.remove(req);
        } catch (Exception e) {
            if (context != null) {
                AppUtils.reportException(context, e, tag, "rawQuery");
            }
            Logger.logIfEnabled(e.getMessage());
            // On failure there is no cursor to hand back, so the request is cleared and the
            // database closed here.
            pendingOperations.remove(req);
            closeIfIdle();
        }
        return cursor;
    }

    /**
     * The request comes from the caller, so the same object passed in is the one removed
     * afterwards; nothing is returned, so a failure shows only in the report and log.
     */
    public void execute(String query, DbRequest req) {
        try {
            pendingOperations.add(req);
            openWritable();
            database.execSQL(query);
        } catch (Exception e) {
            if (context != null) {
                AppUtils.reportException(context, e, tag, "execSQL");
            }
            Logger.logIfEnabled(e.getMessage());
        } finally {
            pendingOperations.remove(req);
            closeIfIdle();
        }
    }

    /**
     * Each bind argument fills the matching ? placeholder of the statement, in order.
     */
    public void executeWithArgs(String query, Object[] bindArgs, DbRequest req) {
        try {
            pendingOperations.add(req);
            openWritable();
            database.execSQL(query,bindArgs);
        } catch (Exception e) {
            if (context != null) {
                AppUtils.reportException(context, e, tag, "execSQL");
            }
            Logger.logIfEnabled(e.getMessage());
        } finally {
            pendingOperations.remove(req);
            closeIfIdle();
        }
    }

    /**
     * Returns the number of rows changed, 0 when the clause matches none, or -1 when an exception
     * was caught.
     */
    public int update(String tableName, ContentValues contentValues, String clause, String[] whereArgs, ModelType modelType) {
        int updatedRow = -1;
        DbRequest req = new DbRequest(SqlOperation.UPDATE, modelType);
        try {
            pendingOperations.add(req);
            openWritable();
            updatedRow = database.update(tableName, contentValues, clause, whereArgs);
        } catch (Exception e) {
            if (context != null) {
                AppUtils.reportException(context, e, tag, "update");
            }
            Logger.logIfEnabled(e.getMessage());
        } finally {
            pendingOperations.remove(req);
            closeIfIdle();
        }
        return updatedRow;
    }

    /**
     * Returns the number of rows removed, or -1 on a caught exception; SQLiteDatabase.delete
     * removes every row when the clause is null.
     */
    public int delete(String tableName, String clause, String[] whereArgs, ModelType modelType) {
        int deletedRow = -1;
        DbRequest req = new DbRequest(SqlOperation.DELETE, modelType);
        try {
            pendingOperations.add(req);
            openWritable();
            deletedRow = database.delete(tableName, clause, whereArgs);
        } catch (Exception e) {
            if (context != null) {
                AppUtils.reportException(context, e, tag, "delete");
            }
            Logger.logIfEnabled(e.getMessage());
        } finally {
            pendingOperations.remove(req);
            closeIfIdle();
        }
        return deletedRow;
    }


}
