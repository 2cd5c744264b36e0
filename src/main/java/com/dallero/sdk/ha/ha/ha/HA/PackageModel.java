/*
 * Rows enter through add, are looked up by package name or read in full, and then move through
 * flag updates for installed, install reported, removed and removal reported. cleanUp,
 * deleteExpired and deleteDuplicates prune the table by those flags, by the yyyyMMdd date and by
 * the createdAt timestamp measured against the configured track time. toItem and toList map cursor
 * rows back to PackageItem objects, with toItem reading whichever row the cursor currently sits
 * on.
 */
package com.dallero.sdk.ha.ha.ha.HA;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteOpenHelper;

import com.dallero.sdk.Ha.ErrorReporter;
import com.dallero.sdk.Ha.Logger;
import com.dallero.sdk.Ha.Utils;
import com.dallero.sdk.prefs.ConfigPrefs;
import com.dallero.sdk.ha.hA.ApiModel;
import com.dallero.sdk.ha.ha.ha.DbContentProvider;
import com.dallero.sdk.ha.ha.ha.PendingOperation;
import com.dallero.sdk.ha.ha.ha.ModelType;
import com.dallero.sdk.ha.ha.ha.OperationType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * Data access for the installed-package table. All reads and writes go through DbContentProvider tagged with
 * PACKAGE_MODEL.
 */
public class PackageModel extends DbContentProvider implements PackageColumns
{
    private ModelType modelType;

    public PackageModel(SQLiteOpenHelper sqLiteOpenHelper, Context context, Vector<PendingOperation> operations)
    {
        super(sqLiteOpenHelper, context, operations);
        modelType = ModelType.PACKAGE_MODEL;
    }

    public boolean add(PackageItem packageItem)
    {
        ContentValues contentValues = toContentValues(packageItem);
        boolean isAdded = false;
        try
        {
            // Treats a result above zero as a stored row; a constraint violation is logged as a
            // warning and yields false instead of propagating.
            isAdded = super.insert(TABLE_PACKAGE_INSTALLED, contentValues, modelType) > 0;
        } catch (SQLiteConstraintException ex)
        {
            Logger.logHiddenAt("PackagesModel: " + ex.toString(), Logger.WARNING);
        }
        return isAdded;
    }

    public Vector<PackageItem> getAll()
    {
        // The cursor is closed in finally even when toList throws; toList passes needClose false
        // so the DAO stays open while rows are read.
        Cursor cursor = super.rawQuery("SELECT * FROM TABLE_PACKAGE_INSTALLED", null, modelType);
        try
        {
            return toList(cursor);
        } finally
        {
            if (cursor != null)
                cursor.close();
        }
    }

    public PackageItem getByPackageName(String packageName)
    {
        Cursor cursor = super.rawQuery("SELECT * FROM " + TABLE_PACKAGE_INSTALLED + " WHERE " + KEY_PACKAGE_NAME + "  =  ? ", new String[]{String.valueOf(packageName)}, modelType);
        // Returns only the first matching row, or null when none match; needClose true lets toItem
        // call closeIfIdle afterwards.
        return toItem(cursor, true);
    }

    public void update(PackageItem newItem, PackageItem oldItem)
    {
        // Writes only token, ad id, ad unit id, multimedia id and bid; package name, flags, date
        // and createdAt keep their stored values.
        ContentValues values = new ContentValues();
        values.put(KEY_TOKEN, newItem.getToken());
        values.put(KEY_AD_ID, newItem.getAdvId());
        values.put(KEY_AD_UNIT_ID, newItem.getAdUnitId());
        values.put(KEY_MULTIMEDIA_ID, newItem.getMultimediaId());
        values.put(KEY_BID, newItem.getBid());

        // Rows are matched by oldItem's id, so any id on newItem is ignored.
        super.update(TABLE_PACKAGE_INSTALLED, values, " " + KEY_ID + "  =  " + oldItem.getId(), null, modelType);
    }

    public void markInstalled(int id)
    {
        ContentValues values = new ContentValues();
        // Sets only this flag; the install-reported flag changes separately through
        // markInstallSent.
        values.put(KEY_IS_INSTALLED, 1);
        super.update(TABLE_PACKAGE_INSTALLED, values, " " + KEY_ID + "  =  " + id, null, modelType);
    }

    public void markRemoved(int id)
    {
        ContentValues values = new ContentValues();
        values.put(KEY_IS_REMOVED, 1);
        super.update(TABLE_PACKAGE_INSTALLED, values, " " + KEY_ID + "  =  " + id, null, modelType);
    }

    public void markRemoveSent(int id)
    {
        ContentValues values = new ContentValues();
        values.put(KEY_IS_REMOVE_SENT, 1);
        super.update(TABLE_PACKAGE_INSTALLED, values, " " + KEY_ID + "  =  " + id, null, modelType);
    }

    // Stamps the row with today's date (yyyyMMdd), from which its expiry is counted
    public void setDate(int id)
    {
        ContentValues values = new ContentValues();
        // The date becomes year times 10000 plus month times 100 plus day, so later days give
        // larger numbers that deleteExpired subtracts from daysExpire.
        values.put(KEY_DATE, Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date())));
        // Unlike the other updates, the id is bound as a query argument instead of being
        // concatenated into the clause.
        super.update(TABLE_PACKAGE_INSTALLED, values, " " + KEY_ID + "  =  ? ", new String[]{String.valueOf(id)}, modelType);
    }

    public void markInstallSent(int id)
    {
        ContentValues values = new ContentValues();
        values.put(KEY_IS_INSTALL_SENT, 1);
        super.update(TABLE_PACKAGE_INSTALLED, values, " " + KEY_ID + "  =  " + id, null, modelType);
    }

    // Deletes reported removals and rows older than the track time; rows without a creation date get the current one
    public void cleanUp(ConfigPrefs configPrefs, ErrorReporter logger, int daysExpire)
    {
        // Works on a snapshot read up front; when deleteExpired removes later rows, their turn in
        // the loop updates or deletes nothing.
        Vector<PackageItem> packageInstalledList = getAll();
        for (PackageItem packageInstalled : packageInstalledList)
        {
            String whereClause = KEY_ID + " =  " + packageInstalled.getId();
            // Both flags must be 1: a removal not yet reported stays until markRemoveSent runs.
            if (packageInstalled.getIsRemoved() == 1 && packageInstalled.getIsRemoveSent() == 1)
                super.delete(TABLE_PACKAGE_INSTALLED, whereClause, null, modelType);
            else
            {
                // Month has no leading zero, and the same pattern both writes and parses
                // createdAt, so stored values must keep this form.
                @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
                String strDate = sdf.format(new Date());
                Logger.logHidden("item id->" + packageInstalled.getId() + " || created_at->" + packageInstalled.getCreatedAt());
                // Checks for empty text first and still catches a missing value because
                // "".equals(null) is false; such rows get the current time and are not deleted on
                // this pass.
                if ("".equals(packageInstalled.getCreatedAt()) || packageInstalled.getCreatedAt() == null)
                {
                    ContentValues values = new ContentValues();
                    values.put(KEY_CREATED_AD,strDate);
                    super.update(TABLE_PACKAGE_INSTALLED,values, whereClause,null, modelType);
                }
                else
                {
                    String storedDate = packageInstalled.getCreatedAt();
                    try
                    {
                        // The current time is formatted and parsed back, so both dates have second
                        // precision and no milliseconds.
                        Date d1 = sdf.parse(storedDate);
                        Date d2 = sdf.parse(strDate);
                        // Only element 0, the days, is compared against the track time.
                        long[] diff = Utils.splitTimeDifference(d1, d2);
                        long diffInMinute = diff[0];
                        // With a track time of 3, a diff[0] of 3 or more deletes the row, while 2
                        // keeps it.
                        if (diffInMinute >= configPrefs.getTrackTime())
                            super.delete(TABLE_PACKAGE_INSTALLED, whereClause, null, modelType);
                    } catch (ParseException | NullPointerException ex)
                    {
                        logger.report(ex,"PackageModel","databaseCleanUps2");
                        // Runs the whole-table deleteExpired for each row whose createdAt fails to
                        // parse, so one bad row can prune other rows by the date and flag rules.
                        deleteExpired(daysExpire);
                    }
                }
            }
        }
    }

    // Deletes uninstalled rows past any tracking window, and removed rows whose removal was already sent
    public void deleteExpired(int daysExpire)
    {
        // daysExpire is compared by subtraction with the stored KEY_DATE integer; with daysExpire
        // 100 and KEY_DATE 97 the difference 3 exceeds 2, so the row goes when KEY_IS_INSTALLED is
        // 0. Values are concatenated into the SQL text rather than bound.
        String whereClause = "" +
                "(( " +
                daysExpire + "  -  " + KEY_DATE + "  > 2  OR " +
                daysExpire + "  -  " + KEY_DATE + "  > 71  OR " +
                daysExpire + "  -  " + KEY_DATE + "  > 8871  " +
                ")" +
                "  AND  " + KEY_IS_INSTALLED + "  =  0 ) " +
                "OR  (" + KEY_IS_REMOVED + " = 1  AND  " +
                KEY_IS_REMOVE_SENT + " =  1 " +
                ") ";
        super.delete(TABLE_PACKAGE_INSTALLED, whereClause, null, modelType);
    }

    // Keeps a single row per ad id
    public void deleteDuplicates()
    {
        // The subquery picks one KEY_ID per KEY_AD_ID group; KEY_ID is a bare column in a grouped
        // query, so SQLite decides which row of each group survives, and rows with a null
        // KEY_AD_ID share one group.
        String sql = "delete FROM TABLE_PACKAGE_INSTALLED where KEY_ID not in (" +
                "SELECT KEY_ID " +
                "FROM TABLE_PACKAGE_INSTALLED " +
                "group by KEY_AD_ID ) ";
        // Raw SQL goes through execSQL with its own PendingOperation tagged as a delete for this
        // model.
        super.execSQL(sql, new PendingOperation(OperationType.DELETE, ModelType.PACKAGE_MODEL));

    }

    public void delete(int id)
    {
        super.delete(TABLE_PACKAGE_INSTALLED, " " + KEY_ID + "  =  " + id, null, modelType);
    }

    @Override
    protected ContentValues toContentValues(ApiModel item)
    {
        // The cast throws ClassCastException for any ApiModel other than PackageItem.
        PackageItem packageItem = (PackageItem) item;
        ContentValues contentValues = new ContentValues();
        // KEY_ID is left out, so the stored id never comes from the item.
        contentValues.put(KEY_AD_ID, packageItem.getAdvId());
        contentValues.put(KEY_PACKAGE_NAME, packageItem.getPackageName());
        contentValues.put(KEY_AD_UNIT_ID, packageItem.getAdUnitId());
        contentValues.put(KEY_MULTIMEDIA_ID, packageItem.getMultimediaId());
        contentValues.put(KEY_IS_INSTALLED, packageItem.getIsInstalled());
        contentValues.put(KEY_IS_INSTALL_SENT, packageItem.getIsSent());
        contentValues.put(KEY_IS_REMOVED, packageItem.getIsRemoved());
        contentValues.put(KEY_IS_REMOVE_SENT, packageItem.getIsRemoveSent());
        contentValues.put(KEY_PRIZE_ENABLE, packageItem.getPrizeEnable());
        contentValues.put(KEY_TOKEN, packageItem.getToken());
        contentValues.put(KEY_BID, packageItem.getBid());
        contentValues.put(KEY_DATE, packageItem.getDate());
        contentValues.put(KEY_CREATED_AD, packageItem.getCreatedAt());
        return contentValues;
    }

    protected PackageItem toItem(Cursor cursor, boolean needClose)
    {
        // A null or empty cursor yields null rather than an empty item.
        if (cursor == null || cursor.getCount() == 0)
            return null;

        // Only a fresh cursor is moved; otherwise the current row is read, which lets toList step
        // the cursor itself.
        if (cursor.getPosition() == -1)
            cursor.moveToFirst();

        PackageItem packageInstalled = new PackageItem();
        // getColumnIndex returns -1 for an absent column, so each column read here must be in the
        // result; SELECT * supplies them once the upgrade columns exist.
        packageInstalled.id = cursor.getInt(cursor.getColumnIndex(KEY_ID));
        packageInstalled.advId = cursor.getInt(cursor.getColumnIndex(KEY_AD_ID));
        packageInstalled.prizeEnable = cursor.getInt(cursor.getColumnIndex(KEY_PRIZE_ENABLE));
        packageInstalled.multimediaId = cursor.getInt(cursor.getColumnIndex(KEY_MULTIMEDIA_ID));
        packageInstalled.packageName = cursor.getString(cursor.getColumnIndex(KEY_PACKAGE_NAME));
        packageInstalled.token = cursor.getString(cursor.getColumnIndex(KEY_TOKEN));
        packageInstalled.adUnitId = cursor.getString(cursor.getColumnIndex(KEY_AD_UNIT_ID));
        packageInstalled.isInstalled = cursor.getInt(cursor.getColumnIndex(KEY_IS_INSTALLED));
        packageInstalled.isSent = cursor.getInt(cursor.getColumnIndex(KEY_IS_INSTALL_SENT));
        packageInstalled.isRemoved = cursor.getInt(cursor.getColumnIndex(KEY_IS_REMOVED));
        packageInstalled.isRemoveSent = cursor.getInt(cursor.getColumnIndex(KEY_IS_REMOVE_SENT));
        packageInstalled.bid = cursor.getInt(cursor.getColumnIndex(KEY_BID));
        packageInstalled.date = cursor.getInt(cursor.getColumnIndex(KEY_DATE));
        packageInstalled.createdAt = cursor.getString(cursor.getColumnIndex(KEY_CREATED_AD));

        // This closes the DAO through super.closeIfIdle(), not the cursor itself.
        if (needClose)
            super.closeIfIdle();
        return packageInstalled;
    }

    protected Vector<PackageItem> toList(Cursor cursor)
    {
        Vector<PackageItem> packageInstalledList = new Vector<>();
        if (cursor == null || cursor.getCount() == 0)
            return packageInstalledList;

        // Positions on the first row before the loop, so toItem reads from there without moving
        // again.
        cursor.moveToFirst();
        if (cursor.getCount() > 0)
            do
            {
                // needClose false keeps the DAO open for the remaining rows; the caller closes the
                // cursor.
                packageInstalledList.add(toItem(cursor, false));
            } while (cursor.moveToNext());
        return packageInstalledList;
    }
}
