/*
 * Process-wide SQLiteOpenHelper for the SDK's database. getInstance builds it once, then creates a
 * pending-operation list and an error reporter, and builds four DAOs that all share the helper,
 * the reporter and that one list. onCreate creates the ads, unit item, stats and tracker tables;
 * onUpgrade reruns it and then adds any column named in the DAO column arrays that a table lacks.
 * A DAO's close is skipped while the shared list holds another DAO's running call.
 */
package com.dallero.sdk.nativead.haha;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dallero.sdk.nativead.logger.Logger;
import com.dallero.sdk.nativead.hahA.ErrorReporter;

import java.util.Vector;

/**
 * Singleton for access to database.<br>
 * In this dbhelper, the links between the different db models and the dao objects are stored.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static DatabaseHelper instance = null;
    private ErrorReporter errorReporter;
    private com.dallero.sdk.nativead.storage.tracker.TrackerDao trackerDao;
    private com.dallero.sdk.nativead.storage.stat.StatDao statsDao;
    private com.dallero.sdk.nativead.db.unit.UnitDao unitItemDao;
    private com.dallero.sdk.nativead.db.ad.AdDao adsDao;
    /**
     * Shared by every DAO; a DAO's close is skipped while this list holds any entry.
     */
    private Vector<PendingOperation> pendingOps;

    /**
     * Synchronized so that concurrent first calls build only one helper. instance is assigned
     * before its fields are set because ErrorReporter.getInstance calls back here and must get
     * this object rather than start a second build.
     */
    public synchronized static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context);
            // pendingOps and errorReporter must be set before initDaos, which passes them to each
            // DAO constructor; in the other order the DAOs would receive null.
            instance.pendingOps = new Vector<>();
            instance.errorReporter = ErrorReporter.getInstance(context);
            instance.initDaos();
        }
        return instance;
    }

    private DatabaseHelper(Context context) {
        // Opens database TPNV at version 2 with the default cursor factory; SQLiteOpenHelper calls
        // onCreate when the file is new and onUpgrade when the stored version is lower.
        super(context, "TPNV", null, 2);
    }


    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        Logger.logDebug("SQLiteDB");

        if (instance != null) {
            sqLiteDatabase.execSQL(" CREATE TABLE IF NOT EXISTS TABLE_ADS ( " +
                    "ID INTEGER PRIMARY KEY AUTOINCREMENT , " +
                    "KEY_AID INTEGER , " +
                    "KEY_ISV INTEGER , " +
                    "KEY_AVER INTEGER , " +
                    "KEY_REQ INTEGER , " +
                    "KEY_ACTYP INTEGER , " +
                    "KEY_ACTTX TEXT , " +
                    "KEY_ACTN TEXT , " +
                    "KEY_SMSN TEXT , " +
                    "KEY_LSTCNG TEXT , " +
                    "KEY_ISPBC INTEGER , " +
                    "KEY_SMST TEXT , " +
                    "KEY_TTL TEXT , " +
                    "KEY_DSC TEXT , " +
                    "KEY_PCKG TEXT , " +
                    "KEY_ICN TEXT , " +
                    "KEY_MKT TEXT , " +
                    "KEY_ENWB TEXT , " +
                    "KEY_VDO TEXT , " +
                    "KEY_TKN TEXT , " +
                    "KEY_ATKN TEXT , " +
                    "KEY_ASIMG TEXT , " +
                    "UNIT_CODE TEXT , " +
                    "CREATED_AT TEXT " +
                    ");");

            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS AD_UNIT_ITEMS ( " +
                    "KEY_ID INTEGER PRIMARY KEY AUTOINCREMENT , " +
                    "KEY_NAME TEXT , " +
                    "KEY_AD_UNIT_ID TEXT , " +
                    "KEY_TYPE TEXT , " +
                    "KEY_COUNT  INTEGER , " +
                    "KEY_IS_FOR_TIME  INTEGER , " +
                    "KEY_REWARDIING_VALUE TEXT , " +
                    "KEY_AD_TYPE INTEGER , " +
                    "KEY_LAST_TIME TEXT " +
                    ") ; ");


            sqLiteDatabase.execSQL(" CREATE TABLE IF NOT EXISTS TABLE_STATS ( " +
                    "ID INTEGER PRIMARY KEY AUTOINCREMENT , " +
                    "KEY_RQ_TPE INTEGER , " +
                    "KEY_TRK_ID INTEGER , " +
                    "KEY_RQ_MTHD TEXT , " +
                    "KEY_RQ_ROUT TEXT , " +
                    "KEY_RQ_IN TEXT, " +
                    "KEY_RQ_HD TEXT " +
                    ") ; ");

            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS TABLE_TRACKER ( " +
                    "ID INTEGER PRIMARY KEY AUTOINCREMENT , " +
                    "KEY_AID INTERGER , " +
                    "KEY_UNTC TEXT , " +
                    "BID INTEGER , " +
                    "KEY_PKG TEXT , " +
                    "KEY_INS  INTEGER ,  " +
                    "KEY_INSTD  INTEGER  ,  " +

                    "KEY_RMV  INTEGER  ,  " +
                    "KEY_RMVD  INTEGER  ," +

                    "KEY_ATKN TEXT , " +
                    "KEY_TKN TEXT , " +
                    "KEY_DATE TEXT ," +
                    "CREATED_AD TEXT " +
                    ");");
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // onCreate runs first so that a table missing from an older schema is created in full;
        // CREATE TABLE IF NOT EXISTS skips the tables that already exist, and then only absent
        // columns are added.
        onCreate(db);

        // needCols and sqlAlter pair up by index: when needCols[i] is absent, sqlAlter[i] runs, so
        // both arrays need the same order and at least as many statements as names.
        addMissingColumns(db, "AD_UNIT_ITEMS", com.dallero.sdk.nativead.db.unit.UnitDao.EMPTY_STRING_ARRAY, com.dallero.sdk.nativead.db.unit.UnitDao.EMPTY_ARRAY);
        addMissingColumns(db, "TABLE_STATS", com.dallero.sdk.nativead.storage.stat.StatDao.NEW_COLUMNS, com.dallero.sdk.nativead.storage.stat.StatDao.UPGRADE_STATEMENTS);
        addMissingColumns(db, "TABLE_TRACKER", com.dallero.sdk.nativead.storage.tracker.TrackerDao.COLUMN_NAMES, com.dallero.sdk.nativead.storage.tracker.TrackerDao.UPGRADE_STATEMENTS);
        addMissingColumns(db, "TABLE_ADS", com.dallero.sdk.nativead.db.ad.AdDao.EMPTY_STRING_ARRAY, com.dallero.sdk.nativead.db.ad.AdDao.EMPTY_ARRAY);
    }

    private void initDaos() {

        trackerDao = new com.dallero.sdk.nativead.storage.tracker.TrackerDao(instance, instance.errorReporter, instance.pendingOps);
        statsDao = new com.dallero.sdk.nativead.storage.stat.StatDao(instance, instance.errorReporter, instance.pendingOps);
        unitItemDao = new com.dallero.sdk.nativead.db.unit.UnitDao(instance, instance.errorReporter, instance.pendingOps);
        adsDao = new com.dallero.sdk.nativead.db.ad.AdDao(instance, instance.errorReporter, instance.pendingOps);
    }

    /**
     * Runs the alter statement of every needed column that the table does not have yet.
     */
    private void addMissingColumns(SQLiteDatabase db, String tableName, String[] needCols, String[] sqlAlter) {

        // A null or empty name array leaves the table unchanged.
        if (needCols != null && needCols.length > 0) {
            Cursor cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
            for (int i = 0; i < needCols.length; i++) {
                int notExists = 0;
                // The do-while reads the cursor to its end, so the cursor is rewound for each
                // needed name.
                cursor.moveToFirst();
                do {
                    int columnId = cursor.getColumnIndex("name");
                    if (columnId != -1) {
                        String value = cursor.getString(columnId);
                        if (!value.equals(needCols[i]))
                            notExists++;
                    } else {
                        notExists++;
                    }
                } while (cursor.moveToNext());

                // A name counts as missing only when every row differed from it. With columns ID,
                // A and B, needing C counts 3 of 3 and runs the alter; needing A counts 2 of 3 and
                // skips it.
                if (notExists == cursor.getCount())
                    db.execSQL(sqlAlter[i]);
            }
            cursor.close();
        }
    }

    /**
     * The DAO getters return the objects built once in initDaos.
     */
    public com.dallero.sdk.nativead.storage.tracker.TrackerDao getTrackerDao() {
        return trackerDao;
    }

    public com.dallero.sdk.nativead.storage.stat.StatDao getStatsDao() {
        return statsDao;
    }

    public com.dallero.sdk.nativead.db.unit.UnitDao getUnitItemDao() {
        return unitItemDao;
    }

    public com.dallero.sdk.nativead.db.ad.AdDao getAdsDao() {
        return adsDao;
    }
}
