/*
 * Persists one row per tracked package in TABLE_PACKAGE_INSTALLED through the base provider's
 * insert, query, update, delete and execute calls, each tagged with the package model type. Items
 * become rows through toContentValues and come back through cursorToItem, which cursorToItems
 * calls once per row. After insertion, each row carries four flags, each set to 1 by its own mark
 * method. The cleanup methods combine those flags with the numeric KEY_DATE and the text
 * KEY_CREATED_AD to decide which rows to delete.
 */
package com.dallero.sdk.installs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteOpenHelper;

import com.dallero.sdk.database.DbRequest;
import com.dallero.sdk.database.ModelType;
import com.dallero.sdk.database.SqlOperation;
import com.dallero.sdk.prefs.ConfigPrefs;
import com.dallero.sdk.download.model.BaseResponse;
import com.dallero.sdk.utils.AppUtils;
import com.dallero.sdk.utils.ErrorReporter;
import com.dallero.sdk.utils.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class PackageModel extends com.dallero.sdk.database.AbstractDbProvider implements PackageTable {

    /**
     * Passed with every base call except in deleteDuplicates, which builds its own DbRequest with
     * the same constant.
     */
    private ModelType modelType = ModelType.PACKAGE_MODEL;


    public PackageModel(SQLiteOpenHelper sqLiteHelper, Context mContext, Vector<DbRequest> arrayList) {
        super(sqLiteHelper, mContext, arrayList);
    }

    /**
     * Returns true only when the base insert reports a value above zero; a constraint violation is
     * logged at level 4 and reported as false rather than thrown.
     */
    public boolean insertPackage(PackageTableItem packageTableItem) {
        ContentValues values = toContentValues(packageTableItem);
        try {
            return super.insert("TABLE_PACKAGE_INSTALLED", values, modelType) > 0;
        } catch (SQLiteConstraintException ignored) {
            Logger.logIfEnabled("PackagesModel: " + ignored.toString(), 4);
            return false;
        }
    }

    /**
     * Reads every row into memory and closes the cursor in finally, so the caller gets a detached
     * Vector (empty when there are no rows) even if mapping throws.
     */
    public Vector<PackageTableItem> getAllPackages() {
            String query = "SELECT * FROM TABLE_PACKAGE_INSTALLED";
            Cursor cursor = super.query(query, null, modelType);
            try {
                return cursorToItems(cursor);
            } finally {
                if (cursor != null) cursor.close();
            }
    }

    /**
     * Returns only the first matching row, or null when the cursor is null or has no rows; passing
     * true makes cursorToItem call closeIfIdle afterward.
     */
    public PackageTableItem getPackageByName(String pkName) {
            String query = "SELECT * FROM TABLE_PACKAGE_INSTALLED WHERE KEY_PACKAGE_NAME  =  ? ";
            Cursor cursor = super.query(query, new String[]{pkName}, modelType);
            return cursorToItem(cursor, true);
    }

    /**
     * Copies token, ad id, ad unit id, multimedia id and bid from the first item onto the row
     * whose KEY_ID is the second item's id; the flags and both dates stay as stored. With ids 5
     * and 9, row 9 receives item 5's five values.
     */
    public void updatePackage(PackageTableItem packageTableItem, PackageTableItem updateItem) {
        ContentValues values = new ContentValues();
        values.put("KEY_TOKEN", packageTableItem.getToken());
        values.put("KEY_AD_ID", packageTableItem.getAdId());
        values.put("KEY_AD_UNIT_ID", packageTableItem.getAdUnitId());
        values.put("KEY_MULTIMEDIA_ID", packageTableItem.getMultimediaId());
        values.put("KEY_BID", packageTableItem.getBid());
            String where = " KEY_ID  =  " + updateItem.getId();
            super.update("TABLE_PACKAGE_INSTALLED", values, where, null, modelType);
    }

    /**
     * Sets only KEY_IS_INSTALLED to 1 on the row with this id, and an unknown id updates nothing;
     * the next three methods do the same for the removed, remove-sent and install-sent flags.
     */
    public void markInstalled(int row_id) {
        ContentValues values = new ContentValues();
        values.put("KEY_IS_INSTALLED", 1);
            String where = " KEY_ID  =  " + row_id;
            super.update("TABLE_PACKAGE_INSTALLED", values, where, null, modelType);
    }

    public void markRemoved(int row_id) {
        ContentValues values = new ContentValues();
        values.put("KEY_IS_REMOVED", 1);
            String where = " KEY_ID  =  " + row_id;
            super.update("TABLE_PACKAGE_INSTALLED", values, where, null, modelType);
    }

    public void markRemoveSent(int row_id) {
        ContentValues values = new ContentValues();
        values.put("KEY_IS_REMOVE_SENT", 1);
            String where = " KEY_ID  =  " + row_id;
            super.update("TABLE_PACKAGE_INSTALLED", values, where, null, modelType);
    }

    public void markInstallSent(int row_id) {
        ContentValues values = new ContentValues();
        values.put("KEY_IS_INSTALL_SENT", 1);
            String where = " KEY_ID  =  " + row_id;
            super.update("TABLE_PACKAGE_INSTALLED", values, where, null, modelType);
    }

    /**
     * deletes packages whose removal was already sent or whose track time expired,
     * and stamps a creation date on packages that have none
     */
    public void cleanUpExpired(ConfigPrefs prefs, ErrorReporter reporter, int date) {
        // getAllPackages has already closed its cursor, so deleting or updating rows inside this
        // loop does not disturb the iteration.
        for (PackageTableItem PKI : getAllPackages()) {
            String where = "KEY_ID =  " + PKI.getId();
            // A row is dropped at once only when both its removed flag and its remove-sent flag
            // are 1.
            if (PKI.getIsRemoved() == 1 && PKI.getIsRemoveSent() == 1) {
                super.delete("TABLE_PACKAGE_INSTALLED", where, null, modelType);
            } else {

                // The same pattern both writes and reads KEY_CREATED_AD.
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
                // Formatting now and parsing it back drops milliseconds, so both dates compared
                // below have the same second-level precision.
                String currentDateandTime = dateFormat.format(new Date());
                Logger.logIfEnabled("item id->" + PKI.getId() + " || created_at->" +
                        PKI.getCreatedAt());
                // Covers both an empty string and null; such a row is stamped with the current
                // time and kept on this pass, so its age is checked on a later run.
                if ("".equals(PKI.getCreatedAt()) || PKI.getCreatedAt() == null) {
                    ContentValues values = new ContentValues();
                    values.put("KEY_CREATED_AD", currentDateandTime);
                    super.update("TABLE_PACKAGE_INSTALLED", values, where, null, modelType);
                } else {

                    try {
                        Date firstDate = dateFormat.parse(PKI.getCreatedAt());
                        Date EventDate = dateFormat.parse(currentDateandTime);
                            // AppUtils splits the span between creation and now; its second
                            // element is compared with the configured track time, and the row is
                            // deleted once it reaches that value.
                            long diff[] = AppUtils.splitDuration(firstDate, EventDate);
                            if (diff[1] >= prefs.getTrackTime()) {
                                super.delete("TABLE_PACKAGE_INSTALLED", where, null, modelType);
                            }
                    } catch (ParseException | NullPointerException e) {
                        reporter.logException(e, "PackageModel", "databaseCleanUps2");
                        deleteStale(date);
                    }
                }

            }

        }

    }

    /**
     * Deletes in one statement every row that is not installed and whose KEY_DATE lags the given
     * date by more than 2, 71 or 8871, plus every row whose removal has been sent. With date 100,
     * a row with KEY_DATE 97 and KEY_IS_INSTALLED 0 gives 3 > 2 and is deleted; with
     * KEY_IS_INSTALLED 1 it stays unless both removal flags are 1.
     */
    public void deleteStale(int date) {
        // delete old entries:
        String EXPIRE_4_DAYS_OLD_FALSE = "(( " + date + "  -  " + "KEY_DATE" + "  > " +
                "2  OR ";
        String EXPIRE_3_DAYS_OLD_True = "" + date + "  -  " + "KEY_DATE" + "  > " +
                "71  OR ";
        String EXPIRE_99_DAYS_OLD_ALL = "" + date + "  -  " + "KEY_DATE" + "  > " +
                "8871  ";
        String whereClause = EXPIRE_4_DAYS_OLD_FALSE + EXPIRE_3_DAYS_OLD_True +
                EXPIRE_99_DAYS_OLD_ALL + ")  AND  "
                + "KEY_IS_INSTALLED" + "  =  0 ) OR  (" + "KEY_IS_REMOVED" + " = 1  " +
                "AND  " + "KEY_IS_REMOVE_SENT" +
                " =  1 " + ") ";
            super.delete("TABLE_PACKAGE_INSTALLED", whereClause, null, modelType);
    }

    /**
     * Keeps one KEY_ID per KEY_AD_ID value, the one SQLite picks for each group because KEY_ID is
     * a bare column under GROUP BY, and deletes every other row sharing that ad id.
     */
    public void deleteDuplicates() {
            String query = "delete FROM TABLE_PACKAGE_INSTALLED where KEY_ID" +
                    " not in (SELECT KEY_ID FROM TABLE_PACKAGE_INSTALLED " +
                    "group by KEY_AD_ID ) ";
            super.execute(query, new DbRequest(SqlOperation.DELETE, ModelType.PACKAGE_MODEL));
    }

    public void deleteById(int id) {
            String where = " KEY_ID  =  " + id;
            super.delete("TABLE_PACKAGE_INSTALLED", where, null, modelType);
    }

    /**
     * The cast makes any argument that is not a PackageTableItem throw ClassCastException. KEY_ID
     * is not put, so an insert never takes it from the item.
     */
    protected ContentValues toContentValues(BaseResponse baseResponse) {
        PackageTableItem packageTableItem = (PackageTableItem) baseResponse;
        ContentValues packageTableItemValues = new ContentValues();
        packageTableItemValues.put("KEY_AD_ID", packageTableItem.getAdId());
        packageTableItemValues.put("KEY_PACKAGE_NAME", packageTableItem.getPackageName());
        packageTableItemValues.put("KEY_AD_UNIT_ID", packageTableItem.getAdUnitId());
        packageTableItemValues.put("KEY_MULTIMEDIA_ID", packageTableItem.getMultimediaId());
        packageTableItemValues.put("KEY_IS_INSTALLED", packageTableItem.getIsInstalled());
        packageTableItemValues.put("KEY_IS_INSTALL_SENT", packageTableItem.getIsSent());
        packageTableItemValues.put("KEY_IS_REMOVED", packageTableItem.getIsRemoved());
        packageTableItemValues.put("KEY_IS_REMOVE_SENT", packageTableItem.getIsRemoveSent());
        packageTableItemValues.put("KEY_PRIZE_ENABLE", packageTableItem.getPrizeEnable());
        packageTableItemValues.put("KEY_TOKEN", packageTableItem.getToken());
        packageTableItemValues.put("KEY_BID", packageTableItem.getBid());
        packageTableItemValues.put("KEY_DATE", packageTableItem.getDate());
        packageTableItemValues.put("KEY_CREATED_AD", packageTableItem.getCreatedAt());
        return packageTableItemValues;
    }

    /**
     * Reads the cursor's current row and moves to the first row only when the cursor is still
     * before it, which lets cursorToItems call this once per position. Column indexes are looked
     * up by name, so column order in the table does not matter.
     */
    protected PackageTableItem cursorToItem(Cursor cursor, boolean close) {
        if (cursor == null) return null;
        else if (cursor.getCount() == 0) return null;
        else if (cursor.getPosition() == -1) cursor.moveToFirst();
        PackageTableItem eventTableItem = new PackageTableItem();
        eventTableItem.id = cursor.getInt(cursor.getColumnIndex("KEY_ID"));
        eventTableItem.adId = cursor.getInt(cursor.getColumnIndex("KEY_AD_ID"));
        eventTableItem.prizeEnable = cursor.getInt(cursor.getColumnIndex("KEY_PRIZE_ENABLE"));
        eventTableItem.multimediaId = cursor.getInt(cursor.getColumnIndex("KEY_MULTIMEDIA_ID"));
        eventTableItem.packageName = cursor.getString(cursor.getColumnIndex("KEY_PACKAGE_NAME"));
        eventTableItem.token = cursor.getString(cursor.getColumnIndex("KEY_TOKEN"));
        eventTableItem.adUnitId = cursor.getString(cursor.getColumnIndex("KEY_AD_UNIT_ID"));
        eventTableItem.isInstalled = cursor.getInt(cursor.getColumnIndex("KEY_IS_INSTALLED"));
        eventTableItem.isSent = cursor.getInt(cursor.getColumnIndex("KEY_IS_INSTALL_SENT"));
        eventTableItem.isRemoved = cursor.getInt(cursor.getColumnIndex("KEY_IS_REMOVED"));
        eventTableItem.isRemoveSent = cursor.getInt(cursor.getColumnIndex("KEY_IS_REMOVE_SENT"));
        eventTableItem.bid = cursor.getInt(cursor.getColumnIndex("KEY_BID"));
        eventTableItem.date = cursor.getInt(cursor.getColumnIndex("KEY_DATE"));
        eventTableItem.createdAt = cursor.getString(cursor.getColumnIndex("KEY_CREATED_AD"));
        // Only getPackageByName passes true; the per-row calls from cursorToItems pass false, so
        // closeIfIdle is not called in the middle of the loop.
        if (close) {
            super.closeIfIdle();
        }
        return eventTableItem;
    }

    /**
     * Returns an empty Vector, never null, for a null or empty cursor; otherwise walks from the
     * first row to the last, one item per row. The cursor is left open for the caller, which
     * getAllPackages closes.
     */
    protected Vector<PackageTableItem> cursorToItems(Cursor cursor) {
        Vector<PackageTableItem> packageTableItems = new Vector<>();
        if (cursor == null) return packageTableItems;
        else if (cursor.getCount() == 0) return packageTableItems;
        cursor.moveToFirst();
        if (cursor.getCount() > 0)
            do {
                packageTableItems.add(cursorToItem(cursor, false));
            } while (cursor.moveToNext());
        return packageTableItems;
    }
}
