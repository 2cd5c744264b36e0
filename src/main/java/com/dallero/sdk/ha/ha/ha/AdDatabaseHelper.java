/*
 * Keeps one shared helper for the SQLite database "ADWATCH" at schema version 65, creates its five
 * tables, and builds one store object per table. getInstance must set up the instance, then the
 * pending-operation list, then the stores, because every store is handed the same helper and the
 * same list. On upgrade, versions below 45 drop four tables and rebuild; newer versions recreate
 * any absent tables and then add the columns each store class lists that the table lacks.
 */
package com.dallero.sdk.ha.ha.ha;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dallero.sdk.Ha.Logger;
import com.dallero.sdk.ha.ha.ha.HA.PackageModel;
import com.dallero.sdk.ha.ha.ha.Ha.StatModel;
import com.dallero.sdk.data.local.db.ads.AdStore;
import com.dallero.sdk.data.local.db.units.UnitStore;
import com.dallero.sdk.storage.errorlog.ErrorLogStore;

import java.util.Vector;

public class AdDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Process-wide single instance, only assigned inside the synchronized getInstance.
     */
    private static AdDatabaseHelper instance = null;
    /**
     * Shared by every store; DbContentProvider closes the database only while this list is empty.
     */
    private Vector<PendingOperation> pendingOps;
    private AdStore adProvider;
    private UnitStore unitProvider;
    private StatModel statProvider;
    private ErrorLogStore miscProvider;
    private PackageModel packageProvider;

    /**
     * Synchronized so two threads cannot both build an instance. The list must exist before
     * initProviders runs, since each store receives instance.pendingOps; reversing the two steps
     * would give every store a null list. Later calls ignore their context.
     */
    public static synchronized AdDatabaseHelper getInstance(Context context) {

        if (instance == null) {
            instance = new AdDatabaseHelper(context);
            instance.pendingOps = new Vector<PendingOperation>();
            instance.initProviders(context);
        }
        return instance;
    }

    private AdDatabaseHelper(Context context) {
        // No cursor factory; raising the version number makes SQLiteOpenHelper call onUpgrade on
        // existing databases.
        super(context, "ADWATCH", null, 65);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.logHidden("SQLiteDB");
        // When instance is still null, no table is created.
        if (instance != null) {
            // IF NOT EXISTS lets onUpgrade call this method again on an existing database without
            // an error.
            String CREATE_TABLE_ADVERTISEMENTS = "CREATE TABLE IF NOT EXISTS TABLE_ADVERTISEMENTS ( KEY_ID INTEGER PRIMARY KEY"
                    + ", KEY_AD_ID INTEGER"
                    + " ,  KEY_AD_TITLE TEXT"
                    + " , KEY_AD_UNIT_ID TEXT"
                    + " , KEY_AD_TYPE INTEGER"
                    + " , KEY_AD_LOGO TEXT"
                    + " , KEY_AD_LINK TEXT"
                    + " , KEY_AD_END_WEB TEXT"
                    + " , KEY_SMS_TXT TEXT"
                    + " , KEY_AD_ACTION TEXT"
                    + " , KEY_AD_ACTION_TYPE INTEGER"
                    + " , KEY_PACKAGE_NAME TEXT"
                    + " , KEY_SMS_NUMBER TEXT"
                    + " , KEY_LAST_CHANGED TEXT"
                    + " , KEY_MARKET_LOGO TEXT"
                    + " , KEY_AD_FORCELINK INTEGER"
                    + " , KEY_AD_FORCETEXT TEXT"
                    + " , KEY_DATE TEXT"
                    + " , KEY_VERSION_CODE INTEGER"
                    + " , KEY_IS_PUBLIC INTEGER"
                    + " , KEY_IS_REQUIRED INTEGER"
                    + " , KEY_AD_ORIENTATION INTEGER"
                    + " , KEY_TOKEN TEXT ) ; ";

            db.execSQL(CREATE_TABLE_ADVERTISEMENTS);

            // AUTOINCREMENT keeps ids of deleted log rows from being handed out again.
            String CREATE_TABLE_LOGS = "CREATE TABLE IF NOT EXISTS TABLE_ERROR_LOGS ( KEY_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "KEY_ERROR TEXT , KEY_DATE TEXT ) ;";

            db.execSQL(CREATE_TABLE_LOGS);

            String CREATE_TABLE_PACKAGE_INSTALLED = "CREATE TABLE IF NOT EXISTS TABLE_PACKAGE_INSTALLED("
                    + "KEY_ID  INTEGER PRIMARY KEY"
                    + " ,  KEY_PACKAGE_NAME TEXT"
                    + " ,   KEY_MULTIMEDIA_ID INTEGER"
                    + ",  KEY_AD_ID  INTEGER"
                    + " ,  KEY_AD_UNIT_ID TEXT"
                    + " , KEY_DATE  INTEGER"
                    + " ,  KEY_IS_INSTALLED  INTEGER"
                    + " ,  KEY_IS_INSTALL_SENT  INTEGER "
                    + " ,  KEY_IS_REMOVED  INTEGER "
                    + " ,  KEY_IS_REMOVE_SENT  INTEGER "
                    + " ,  KEY_BID  INTEGER "
                    + " ,  KEY_TOKEN TEXT"
                    + " , KEY_CREATED_AD TEXT"
                    + " ,  KEY_PRIZE_ENABLE INTEGER "
                    + " ) ; ";

            db.execSQL(CREATE_TABLE_PACKAGE_INSTALLED);

            String TABLE_AD_STAT = " CREATE TABLE IF NOT EXISTS TABLE_AD_STAT ( KEY_ID INTEGER PRIMARY KEY AUTOINCREMENT , KEY_AD_ID INTEGER , KEY_TOKEN TEXT , KEY_STATE INTEGER , KEY_IS_TEST_MODE INTEGER , KEY_VIEW_PERCENT INTEGER , KEY_POSITION_VIEWED INTEGER , KEY_ACTION_CODE INTEGER , KEY_MUTED INTEGER , KEY_RTRG INTEGER , KEY_AD_CLOSED INTEGER , KEY_VIDEO_QUALITY INTEGER , KEY_FORCE_CLICK INTEGER , KEY_SKIP_CLICKED INTEGER , KEY_UNIT_CODE TEXT , KEY_EVENT TEXT , KEY_DATE TEXT ) ;";
            db.execSQL(TABLE_AD_STAT);

            String TABLE_UNIT_ITEMS = "CREATE TABLE IF NOT EXISTS AD_UNIT_ITEMS ( KEY_ID INTEGER PRIMARY KEY AUTOINCREMENT" +
                    " , KEY_NAME TEXT"
                    + " , KEY_AD_UNIT_ID TEXT"
                    + " , KEY_TYPE TEXT"
                    + " , KEY_COUNT  INTEGER"
                    + " , KEY_IS_FOR_TIME  INTEGER"
                    + " , KEY_IS_CLOSE_ENABLE  INTEGER"
                    + " , KEY_POPUP_ENABLE  INTEGER"
                    + " , KEY_IS_SKIP_ENABLE  INTEGER"
                    + " , KEY_HAS_FORCELINK  INTEGER"
                    + " , KEY_IS_CLOSE_TIMER_ENABLE  INTEGER"
                    + " , KEY_REWARDIING_VALUE TEXT"
                    + " , KEY_IS_FULL_SCREEN INTEGER"
                    + " , KEY_AD_TYPE INTEGER"
                    + " , KEY_LAST_TIME TEXT"
                    + " ) ; ";

            db.execSQL(TABLE_UNIT_ITEMS);
        }


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // For example, oldVersion 44 drops the tables and starts empty, while oldVersion 50 keeps
        // its rows and only gains missing tables and columns. dropAllTables leaves
        // TABLE_ERROR_LOGS in place, and onCreate's IF NOT EXISTS keeps it.
        if (oldVersion < 45) {
            dropAllTables(db);
            onCreate(db);
            return;
        }
        onCreate(db);
        // Each pair of arrays must be aligned by index: name i is added by statement i.
        addMissingColumns(db, "TABLE_PACKAGE_INSTALLED", PackageModel.upgradeColumnNames, PackageModel.upgradeStatements);
        addMissingColumns(db, "TABLE_ADVERTISEMENTS", AdStore.addedColumns, AdStore.alterStatements);
        addMissingColumns(db, "TABLE_AD_STAT", StatModel.addedColumns, StatModel.alterStatements);
        addMissingColumns(db, "AD_UNIT_ITEMS", UnitStore.addedColumns, UnitStore.alterStatements);
    }

    private void dropAllTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS TABLE_PACKAGE_INSTALLED");
        db.execSQL("DROP TABLE IF EXISTS TABLE_ADVERTISEMENTS");
        db.execSQL("DROP TABLE IF EXISTS TABLE_AD_STAT");
        db.execSQL("DROP TABLE IF EXISTS AD_UNIT_ITEMS");
    }

    /**
     * All stores share this helper and list, so a close triggered by one store waits for
     * operations of every store.
     */
    private void initProviders(Context context) {
        adProvider = new AdStore(instance, context, instance.pendingOps);
        statProvider = new StatModel(instance, context, instance.pendingOps);
        unitProvider = new UnitStore(instance, context, instance.pendingOps);
        miscProvider = new ErrorLogStore(instance, context, instance.pendingOps);
        packageProvider = new PackageModel(instance, context, instance.pendingOps);
    }

    // Runs the matching statement for every column name not yet present in the table
    private void addMissingColumns(SQLiteDatabase db, String tableName, String[] columnNames, String[] columnStatments) {
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
        // For each wanted name, counts the rows whose name differs; if every row differs, the
        // column is absent. Example: three columns, none called KEY_BID, give missedCount 3, which
        // equals getCount 3, so that statement runs.
        for (int ind = 0; ind < columnNames.length; ind++) {
            int missedCount = 0;
            // Rewinds for each wanted name, since the previous pass left the cursor past the last
            // row.
            cursor.moveToFirst();
            do {
                int nameIndex = cursor.getColumnIndex("name");
                if (nameIndex != -1) {
                    String colName = cursor.getString(nameIndex);
                    if (colName.equals(columnNames[ind])) {
                    } else {
                        missedCount++;
                    }
                } else {
                    missedCount++;
                }
            } while (cursor.moveToNext());
            if (missedCount == cursor.getCount()) {
                db.execSQL(columnStatments[ind]);
            }
        }
        cursor.close();
    }

    public void releaseResources() {
    }

    /**
     * Returns the store built in getInstance; each getter returns the same object on every call.
     */
    public AdStore getAdProvider() {
        return adProvider;
    }

    public ErrorLogStore getMiscProvider() {
        return miscProvider;
    }

    public PackageModel getPackageProvider() {
        return packageProvider;
    }

    public StatModel getStatProvider() {
        return statProvider;
    }

    public UnitStore getUnitProvider() {
        return unitProvider;
    }
}
