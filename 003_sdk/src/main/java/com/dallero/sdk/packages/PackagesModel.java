/*
 * Keeps local records of packages tied to ads in TABLE_PACKAGE_INSTALLED, built on BaseTable's
 * insert, query, update, delete and execSql helpers. Rows enter through insertPackage, have their
 * install, removal and sent flags set to 1 by id, and are cleared by purgeStalePackages,
 * deleteExpiredPackages and deleteDuplicatePackages. Single-row lookups close the database after
 * reading, while list reads leave it open.
 */
package com.dallero.sdk.packages;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteOpenHelper;

import com.dallero.sdk.util.BaseEntity;
import com.dallero.sdk.util.BaseTable;
import com.dallero.sdk.util.ErrorReporter;
import com.dallero.sdk.config.ConfigPrefs;
import com.dallero.sdk.log.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class PackagesModel extends BaseTable implements PackageTableSchema {

    public PackagesModel(SQLiteOpenHelper sqLiteOpenHelper, Context ctx) {
        super(sqLiteOpenHelper, ctx);
    }

    /**
     * True only when the base insert returns a positive value; a constraint violation is logged
     * and gives false.
     */
    public boolean insertPackage(PackageItem packageItem) {
        ContentValues row = toContentValues(packageItem);
        try {
            return super.insert(TABLE_NAME, row) > 0;
        } catch (SQLiteConstraintException e) {
            Logger.error("PackagesModel: " + e.toString(), 4);
        }
        return false;
    }

    /**
     * Runs a select listing only rows whose KEY_IS_INSTALLED equals 0; a NULL flag does not match.
     */
    public Vector<PackageItem> openWritableDatabase() {
        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + KEY_IS_INSTALLED + " = 0";
        Cursor cursor = super.query(query, null);
        return cursorToPackages(cursor);
    }

    public Vector<PackageItem> openReadableDatabase() {
        String query = "SELECT * FROM " + TABLE_NAME;
        Cursor cursor = super.query(query, null);
        return cursorToPackages(cursor);
    }

    /**
     * The name is bound as a parameter, and String.valueOf turns a null name into the text "null";
     * only the first match is read before the database is closed.
     */
    public PackageItem getPackageByName(String packageName) {
        final String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + KEY_PACKAGE_NAME + "  =  ? ";
        Cursor cursor = super.query(query, new String[]{String.valueOf(packageName)});
        return cursorToPackage(cursor, true);
    }

    /**
     * Picks the first row awaiting a report: installed with install not sent, or removed with
     * removal not sent; a NULL flag matches neither test, and no match gives null.
     */
    public PackageItem getPendingSyncPackage() {
        final String query = "SELECT * FROM " + TABLE_NAME + " WHERE " +
                "(" + KEY_IS_INSTALLED + "  =  1  AND  " + KEY_IS_INSTALL_SENT + "  =  0 ) OR" +
                " (" + KEY_IS_REMOVED + "  =  1  AND  " + KEY_IS_REMOVE_SENT + " =  0 )";
        Cursor cursor = super.query(query, null);
        return cursorToPackage(cursor, true);
    }

    /**
     * Copies only token, ad id, ad unit id and multimedia id from installedItem onto the row whose
     * KEY_ID is packageItem's id; every other column is left as it was.
     */
    public void updatePackage(PackageItem installedItem, PackageItem packageItem) {
        ContentValues values = new ContentValues();
        values.put(KEY_TOKEN, installedItem.getToken());
        values.put(KEY_AD_ID, installedItem.getAdId());
        values.put(KEY_AD_UNIT_ID, installedItem.getAdUnitId());
        values.put(KEY_MULTIMEDIA_ID, installedItem.getMultimediaId());
        super.update(TABLE_NAME, values, " " + KEY_ID + "  =  " + packageItem.getId(), null);
    }

    /**
     * Each mark method sets one flag column to 1 on the row with the given id and leaves the other
     * flags alone; an unknown id updates nothing.
     */
    public void markInstalled(int id) {
        ContentValues values = new ContentValues();
        values.put(KEY_IS_INSTALLED, 1);
        super.update(TABLE_NAME, values, " " + KEY_ID + "  =  " + id, null);
    }

    public void markRemoved(int id) {
        ContentValues values = new ContentValues();
        values.put(KEY_IS_REMOVED, 1);
        super.update(TABLE_NAME, values, " " + KEY_ID + "  =  " + id, null);
    }

    public void markRemoveSent(int id) {
        ContentValues values = new ContentValues();
        values.put(KEY_IS_REMOVE_SENT, 1);
        super.update(TABLE_NAME, values, " " + KEY_ID + "  =  " + id, null);
    }

    public void markInstallSent(int id) {
        ContentValues values = new ContentValues();
        values.put(KEY_IS_INSTALL_SENT, 1);
        super.update(TABLE_NAME, values, " " + KEY_ID + "  =  " + id, null);
    }

    /**
     * Walks a snapshot of all rows, so deletes inside the loop do not disturb iteration. Removed
     * rows whose removal was sent are dropped; other rows are stamped if unstamped, or dropped
     * once element 1 of the date difference reaches the configured expire hours.
     */
    public void purgeStalePackages(Context context, int date) {
        for (PackageItem packageItem : openReadableDatabase()) {
            String where = KEY_ID + " =  " + packageItem.getId();
            if (packageItem.getIsRemoved() == 1 && packageItem.getIsRemoveSent() == 1) {
                super.delete(TABLE_NAME, where, null);
            } else {
                // The same pattern both writes KEY_CREATED_AD and parses it back. "HH" is a 24-hour
                // field, so times 12 hours apart are formatted differently; older 12-hour stamps
                // have the same layout and still parse.
                final SimpleDateFormat sdf = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
                // Formatting now and parsing it back truncates the current time to whole seconds,
                // the same precision as the stored stamp.
                String currentDate = sdf.format(new Date());
                Logger.debug("item id->" + packageItem.getId() + " || created_at->" + packageItem.getCreatedAt());
                // A null createdAt passes the first test but fails the null check, so both null
                // and empty values fall through to stamping.
                if (!"".equals(packageItem.getCreatedAt()) && packageItem.getCreatedAt() != null) {
                    String createdAt = packageItem.getCreatedAt();
                    //check for expired record
                    try {
                        Date d1 = sdf.parse(createdAt);
                        Date d2 = sdf.parse(currentDate);
                        // Worked case: if element 1 comes back as 30 and getExpireHours returns
                        // 24, then 30 >= 24 and the row is deleted; at 23 it stays for a later
                        // pass.
                        long hour = ErrorReporter.getDateDifference(d1, d2)[1];
                        if (hour >= ConfigPrefs.getExpireHours(context)) {
                            super.delete(TABLE_NAME, where, null);
                        }
                    } catch (ParseException | NullPointerException e) {
                        // The fallback deletes by deleteExpiredPackages' own table-wide rule
                        // rather than just this row, and runs once for each row that fails.
                        ErrorReporter.report(context, e);
                        deleteExpiredPackages(date);
                    }
                } else {
                    // first time seen: stamp the creation time
                    ContentValues values = new ContentValues();
                    values.put(PackageTableSchema.KEY_CREATED_AD, currentDate);
                    super.update(PackageTableSchema.TABLE_NAME, values, where, null);
                }
            }
        }
    }

    /**
     * Deletes, in one statement, not-installed rows whose KEY_DATE lies too far below date, plus
     * every removed row whose removal was sent.
     */
    public void deleteExpiredPackages(int date) {
        String query = date +
                "  -  " +
                KEY_DATE +
                "  > 2  OR ";
        String query2 = date +
                "  -  " +
                KEY_DATE +
                "  > 71  OR ";
        String query3 = date +
                "  -  " +
                KEY_DATE +
                "  > 8871  ";
        String query4 = "( ";
        // The clause reads ((date - KEY_DATE > 2 OR … > 71 OR … > 8871) AND KEY_IS_INSTALLED = 0)
        // OR (KEY_IS_REMOVED = 1 AND KEY_IS_REMOVE_SENT = 1). Any difference above 2 already meets
        // it: with date 100, a not-installed row with KEY_DATE 97 (difference 3) is deleted, while
        // one with 98 (difference 2) is kept.
        String where = "(" + query4 + query + query2 + query3 +
                ")  " +
                "AND  " +
                KEY_IS_INSTALLED +
                "  =  0 " +
                ") OR " +
                " (" + KEY_IS_REMOVED + " = 1  AND  " +
                KEY_IS_REMOVE_SENT +
                " =  1 " +
                ") ";
        super.delete(TABLE_NAME, where, null);
    }

    public void deleteDuplicatePackages() {
        // The subquery returns one KEY_ID per KEY_AD_ID group, and every other row sharing that ad
        // id is deleted; the query does not choose which row survives, and NULL ad ids form one
        // group.
        String sql = "delete FROM " + TABLE_NAME + " where " + KEY_ID + " not in (SELECT " + KEY_ID + " FROM " + TABLE_NAME + " group by " + KEY_AD_ID + " ) ";
        super.execSql(sql);
    }

    public void deletePackage(int id) {
        super.delete(TABLE_NAME, " " + KEY_ID + "  =  " + id, null);
    }

    @Override
    protected ContentValues toContentValues(BaseEntity baseEntity) {
        // Writes every column except KEY_ID; isSent goes to KEY_IS_INSTALL_SENT and createdAt to
        // KEY_CREATED_AD.
        PackageItem p = (PackageItem) baseEntity;
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_AD_ID, p.getAdId());
        contentValues.put(KEY_PACKAGE_NAME, p.getPackageName());
        contentValues.put(KEY_AD_UNIT_ID, p.getAdUnitId());
        contentValues.put(KEY_MULTIMEDIA_ID, p.getMultimediaId());
        contentValues.put(KEY_IS_INSTALL_SENT, p.getIsSent());
        contentValues.put(KEY_IS_INSTALLED, p.getIsInstalled());
        contentValues.put(KEY_IS_REMOVED, p.getIsRemoved());
        contentValues.put(KEY_PRIZE_ENABLE, p.getPrizeEnable());
        contentValues.put(KEY_TOKEN, p.getToken());
        contentValues.put(KEY_BID, p.getBid());
        contentValues.put(KEY_IS_REMOVE_SENT, p.getIsRemoveSent());
        contentValues.put(KEY_DATE, p.getDate());
        contentValues.put(KEY_CREATED_AD, p.getCreatedAt());
        return contentValues;
    }

    /**
     * Reads the current row, moving to the first one only if the cursor is not yet positioned; a
     * null or empty cursor gives null.
     */
    protected PackageItem cursorToPackage(Cursor cursor, boolean closeDatabase) {
        if (cursor == null || cursor.getCount() == 0)
            return null;
        if (cursor.getPosition() == -1)
            cursor.moveToFirst();
        PackageItem p = new PackageItem();
        // Fields are set directly because PackageItem shares this package and has no setters for
        // id or prizeEnable.
        p.id = cursor.getInt(cursor.getColumnIndex(KEY_ID));
        p.adId = cursor.getInt(cursor.getColumnIndex(KEY_AD_ID));
        p.prizeEnable = cursor.getInt(cursor.getColumnIndex(KEY_PRIZE_ENABLE));
        p.multimediaId = cursor.getInt(cursor.getColumnIndex(KEY_MULTIMEDIA_ID));
        p.packageName = cursor.getString(cursor.getColumnIndex(KEY_PACKAGE_NAME));
        p.token = cursor.getString(cursor.getColumnIndex(KEY_TOKEN));
        p.adUnitId = cursor.getString(cursor.getColumnIndex(KEY_AD_UNIT_ID));
        p.isSent = cursor.getInt(cursor.getColumnIndex(KEY_IS_INSTALL_SENT));
        p.isRemoved = cursor.getInt(cursor.getColumnIndex(KEY_IS_REMOVED));
        p.isRemoveSent = cursor.getInt(cursor.getColumnIndex(KEY_IS_REMOVE_SENT));
        p.bid = cursor.getInt(cursor.getColumnIndex(KEY_BID));
        p.date = cursor.getInt(cursor.getColumnIndex(KEY_DATE));
        p.isInstalled = cursor.getInt(cursor.getColumnIndex(KEY_IS_INSTALLED));
        p.createdAt = cursor.getString(cursor.getColumnIndex(KEY_CREATED_AD));
        // Single-row lookups pass true; cursorToPackages passes false so the database stays open
        // while it steps through rows.
        if (closeDatabase)
            super.closeDatabase();
        return p;
    }

    protected Vector<PackageItem> cursorToPackages(Cursor cursor) {
        Vector<PackageItem> packageItems = new Vector<>();
        if (cursor == null || cursor.getCount() == 0) {
            return packageItems;
        }
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            do {
                packageItems.add(cursorToPackage(cursor, false));
            } while (cursor.moveToNext());
        }
        return packageItems;
    }
}
