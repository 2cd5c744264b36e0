package com.dallero.sdk.nativead.haha;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dallero.sdk.nativead.logger.Logger;
import com.dallero.sdk.nativead.hahA.ErrorReporter;

import java.util.Vector;

/**
 * Generic provider for our data providers.
 * This abstract class provides type-independent helper methods.
 * Type-specific methods are implemented in the specific provider class that extends this class.
 * <p/>
 * Every operation is registered in the shared list of pending operations while it runs,
 * and the database is closed only when no operation is pending any more.
 */
public abstract class DbContentProvider {

    private String tag;
    private android.database.sqlite.SQLiteOpenHelper dbHelper;
    private SQLiteDatabase database;
    private ErrorReporter errorReporter;
    /**
     * This list is shared by every provider built by DatabaseHelper, so one provider's running
     * operation keeps another from closing the database.
     */
    private Vector<PendingOperation> pendingOps;

    public DbContentProvider(SQLiteOpenHelper dbHelper, ErrorReporter errorReporter, Vector<PendingOperation> pendingOps) {
        tag = "DbContentProvider";
        this.dbHelper = dbHelper;
        this.errorReporter = errorReporter;
        this.pendingOps = pendingOps;
    }

    /**
     * Open a writable database through the helper.
     * (the database is created if needed)
     */
    private void openWritable() {
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Open a readable database through the helper.
     * (the database is created if needed)
     */
    private void openReadable() {
        database = dbHelper.getReadableDatabase();
    }

    /**
     * close the database if it is open and no operation is pending
     */
    protected void closeDb() {
        // This reads pendingOps.size() before the null check below, so a null list throws here,
        // outside the try.
        Logger.logDebug("CloseDB->" + pendingOps.size());
        try {
            // The database is closed only once the shared list is empty. Callers must remove their
            // own entry before calling this.
            if (pendingOps != null) {
                synchronized (pendingOps) {
                    if (pendingOps.size() == 0 && database != null && database.isOpen()) {
                        database.close();
                    }
                }
            }
        } catch (Exception ex) {
            errorReporter.report(ex, tag, "closeDB");
        }
    }

    protected abstract ContentValues toContentValues(DbModel model);

    protected long insert(String table, ContentValues values, ModelType type) {
        // -1 is returned on failure, the same value SQLiteDatabase.insert uses when no row is
        // inserted.
        long id = -1;
        PendingOperation pendingOp = new PendingOperation(OperationType.INSERT, type);

        try {
            // The operation is added before opening, so no close can come between the open and the
            // registration; a failure in openWritable still reaches the finally block.
            pendingOps.add(pendingOp);
            openWritable();
            Logger.logDebug("insertDB->" + pendingOps.size());
            id = database.insert(table, null, values);
        } catch (Exception ex) {
            if (errorReporter != null)
                errorReporter.report(ex, tag, "insert");
            Logger.logDebug(ex.getMessage());
        } finally {
            pendingOps.remove(pendingOp);
            closeDb();
        }

        return id;
    }

    /**
     * Runs a raw query; the database stays open on success so the cursor can be read.
     */
    protected Cursor query(String sql, String[] selectionArgs, ModelType type) {
        Cursor cursor = null;
        PendingOperation pendingOp = new PendingOperation(OperationType.SELECT, type);

        try {
            pendingOps.add(pendingOp);
            openReadable();
            Logger.logDebug("SelectDB->" + pendingOps.size());
            cursor = database.rawQuery(sql, selectionArgs);
            // Counting fills the cursor while the query is still pending, so its rows stay
            // readable when another call closes the database.
            cursor.getCount();
            pendingOps.remove(pendingOp);
        } catch (Exception ex) {
            if (errorReporter != null)
                errorReporter.report(ex, tag, "rawQuery");
            Logger.logDebug(ex.getMessage());
            pendingOps.remove(pendingOp);
            closeDb();
        }

        return cursor;
    }

    /**
     * The caller supplies the PendingOperation. It must be a fresh object, because the finally
     * block removes one matching entry from the shared list.
     */
    protected void execSql(String sql, PendingOperation pendingOp) {
        try {
            pendingOps.add(pendingOp);
            openWritable();
            Logger.logDebug("execSQLDB->" + pendingOps.size());
            database.execSQL(sql);
        } catch (Exception ex) {
            if (errorReporter != null)
                errorReporter.report(ex, tag, "execSQL");
            Logger.logDebug(ex.getMessage());
        } finally {
            pendingOps.remove(pendingOp);
            closeDb();
        }
    }

    protected void execSql(String sql, Object[] bindArgs, PendingOperation pendingOp) {
        try {
            pendingOps.add(pendingOp);
            openWritable();
            Logger.logDebug("execSQLDB->" + pendingOps.size());
            database.execSQL(sql, bindArgs);
        } catch (Exception ex) {
            if (errorReporter != null)
                errorReporter.report(ex, tag, "execSQL");

            Logger.logDebug(ex.getMessage());
        } finally {
            pendingOps.remove(pendingOp);
            closeDb();
        }
    }

    protected int update(String table, ContentValues values, String selection,
                         String[] selectionArgs, ModelType type) {
        // -1 marks a failed update. Zero means the update ran but no row matched.
        int affectedRows = -1;
        PendingOperation pendingOp = new PendingOperation(OperationType.UPDATE, type);

        try {
            pendingOps.add(pendingOp);
            openWritable();
            Logger.logDebug("DB-ContentValue->" + values.toString());
            affectedRows = database.update(table, values, selection, selectionArgs);
        } catch (Exception ex) {
            if (errorReporter != null)
                errorReporter.report(ex, tag, "update");

            Logger.logDebug(ex.getMessage());
        } finally {
            pendingOps.remove(pendingOp);
            closeDb();
        }
        Logger.logDebug("updateDB->" + affectedRows);
        return affectedRows;
    }

    protected int delete(String table, String selection, String[] selectionArgs, ModelType type) {
        int affectedRows = -1;
        PendingOperation pendingOp = new PendingOperation(OperationType.DELETE, type);

        try {
            pendingOps.add(pendingOp);
            openWritable();
            affectedRows = database.delete(table, selection, selectionArgs);
        } catch (Exception ex) {
            if (errorReporter != null)
                errorReporter.report(ex, tag, "delete");

            Logger.logDebug(ex.getMessage());
        } finally {
            pendingOps.remove(pendingOp);
            closeDb();
        }
        Logger.logDebug("deleteDB->" + affectedRows);
        return affectedRows;
    }

}
