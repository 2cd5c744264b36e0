/*
 * Singleton SQLiteOpenHelper for the "ADWATCH" database at schema version 65. getInstance builds
 * it once, creates a shared Vector of DbRequest, and hands the helper, context and that vector to
 * five data-access objects, which the getters then return. onCreate creates five tables with IF
 * NOT EXISTS. Below version 45, onUpgrade drops four of them and rebuilds; otherwise it reruns
 * onCreate and adds missing columns listed in each table's schema class.
 */
package com.dallero.sdk.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dallero.sdk.adstat.StatModel;
import com.dallero.sdk.adstat.StatSchema;
import com.dallero.sdk.database.adunit.AdUnitDao;
import com.dallero.sdk.database.adunit.AdUnitSchema;
import com.dallero.sdk.hA.Ha.Ha.ads.AdModel;
import com.dallero.sdk.hA.Ha.Ha.ads.SchemaUpgrades;
import com.dallero.sdk.hA.Ha.Ha.errorlog.ErrorLogModel;
import com.dallero.sdk.installs.PackageModel;
import com.dallero.sdk.installs.PackageTable;
import com.dallero.sdk.utils.Logger;

import java.util.Vector;

@SuppressWarnings("FieldCanBeLocal")
public class AdDatabase extends SQLiteOpenHelper {

    private AdModel advertisementDao;
    private ErrorLogModel errorLogDao;
    private PackageModel packageDao;
    private StatModel statDao;
    private AdUnitDao unitDao;

    /**
     * Set once inside synchronized getInstance and reused by every later call.
     */
    private static AdDatabase instance;
    private Vector<DbRequest> models;


    /**
     * Synchronized so that concurrent first calls build only one helper. instance is assigned and
     * models created before initDaos, which passes both to each object. Contexts passed on later
     * calls are ignored.
     */
    public static synchronized AdDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new AdDatabase(context);
            instance.models=new Vector <DbRequest>();
            instance.initDaos(context);
        }
        return instance;
    }

    private AdDatabase(Context context) {
        // Raising 65 makes SQLite call onUpgrade with the stored version as oldVersion.
        super(context, "ADWATCH", null, 65);
    }

    public void releaseResources() {
    }


    /**
     * TABLE_ERROR_LOGS is not dropped, so its rows survive a rebuild.
     */
    private void dropAllTables(SQLiteDatabase db){
        db.execSQL("DROP TABLE IF EXISTS TABLE_PACKAGE_INSTALLED");
        db.execSQL("DROP TABLE IF EXISTS TABLE_ADVERTISEMENTS");
        db.execSQL("DROP TABLE IF EXISTS TABLE_AD_STAT");
        db.execSQL("DROP TABLE IF EXISTS AD_UNIT_ITEMS");
    }

    private void initDaos(Context context) {
        advertisementDao = new AdModel(instance, context,models);
        statDao = new StatModel(instance, context,models);
        unitDao = new AdUnitDao(instance, context,models);
        errorLogDao = new ErrorLogModel(instance, context,models);
        packageDao = new PackageModel(instance, context,models);
    }


    private void addMissingColumns(SQLiteDatabase db, String table,
                                   String[] newColumns, String[] upgradeStatements) {
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        
        for (int i = 0; i < newColumns.length; i++) {
            boolean columnExists = false;
            // Rewind for each name. The do-while reads a row before moving, so it needs at least
            // one row; this holds because onUpgrade runs onCreate first.
            cursor.moveToFirst();
            
            do {
                int nameIndex = cursor.getColumnIndex("name");
                if (nameIndex != -1 && cursor.getString(nameIndex).equals(newColumns[i])) {
                    columnExists = true;
                    break;
                }
            } while (cursor.moveToNext());

            if (!columnExists) {
                db.execSQL(upgradeStatements[i]);
            }
        }
        cursor.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.logIfEnabled("SQLiteDB");
        // Nothing is created while instance is null; getInstance assigns it before initDaos.
        if (instance != null) {
            // INTEGER PRIMARY KEY without AUTOINCREMENT aliases the rowid, so SQLite may reuse the
            // id of a deleted last row; the stat, unit and error tables use AUTOINCREMENT.
            db.execSQL("CREATE TABLE IF NOT EXISTS TABLE_ADVERTISEMENTS ( KEY_ID INTEGER PRIMARY KEY, KEY_AD_ID INTEGER ,  KEY_AD_TITLE TEXT , KEY_AD_UNIT_ID TEXT , KEY_AD_TYPE INTEGER , KEY_AD_LOGO TEXT , KEY_AD_LINK TEXT , KEY_AD_END_WEB TEXT , KEY_SMS_TXT TEXT , KEY_AD_ACTION TEXT , KEY_AD_ACTION_TYPE INTEGER , KEY_PACKAGE_NAME TEXT , KEY_SMS_NUMBER TEXT , KEY_LAST_CHANGED TEXT , KEY_MARKET_LOGO TEXT , KEY_AD_FORCELINK INTEGER , KEY_AD_FORCETEXT TEXT , KEY_DATE TEXT , KEY_VERSION_CODE INTEGER , KEY_IS_PUBLIC INTEGER , KEY_IS_REQUIRED INTEGER , KEY_AD_ORIENTATION INTEGER , KEY_TOKEN TEXT ) ; ");

            db.execSQL("CREATE TABLE IF NOT EXISTS TABLE_ERROR_LOGS ( KEY_ID INTEGER PRIMARY KEY AUTOINCREMENT, KEY_ERROR TEXT , KEY_DATE TEXT ) ;");

            db.execSQL("CREATE TABLE IF NOT EXISTS TABLE_PACKAGE_INSTALLED(KEY_ID  INTEGER PRIMARY KEY ,  KEY_PACKAGE_NAME TEXT ,   KEY_MULTIMEDIA_ID INTEGER,  KEY_AD_ID  INTEGER ,  KEY_AD_UNIT_ID TEXT , KEY_DATE  INTEGER ,  KEY_IS_INSTALLED  INTEGER ,  KEY_IS_INSTALL_SENT  INTEGER  ,  KEY_IS_REMOVED  INTEGER  ,  KEY_IS_REMOVE_SENT  INTEGER  ,  KEY_BID  INTEGER  ,  KEY_TOKEN TEXT , KEY_CREATED_AD TEXT ,  KEY_PRIZE_ENABLE INTEGER  ) ; ");

            db.execSQL(" CREATE TABLE IF NOT EXISTS TABLE_AD_STAT ( KEY_ID INTEGER PRIMARY KEY AUTOINCREMENT , KEY_AD_ID INTEGER , KEY_TOKEN TEXT , KEY_STATE INTEGER , KEY_IS_TEST_MODE INTEGER , KEY_VIEW_PERCENT INTEGER , KEY_POSITION_VIEWED INTEGER , KEY_ACTION_CODE INTEGER , KEY_MUTED INTEGER , KEY_RTRG INTEGER , KEY_AD_CLOSED INTEGER , KEY_VIDEO_QUALITY INTEGER , KEY_FORCE_CLICK INTEGER , KEY_SKIP_CLICKED INTEGER , KEY_UNIT_CODE TEXT , KEY_EVENT TEXT , KEY_DATE TEXT ) ;");

            db.execSQL("CREATE TABLE IF NOT EXISTS AD_UNIT_ITEMS ( KEY_ID INTEGER PRIMARY KEY AUTOINCREMENT , KEY_NAME TEXT , KEY_AD_UNIT_ID TEXT , KEY_TYPE TEXT , KEY_COUNT  INTEGER , KEY_IS_FOR_TIME  INTEGER , KEY_IS_CLOSE_ENABLE  INTEGER , KEY_POPUP_ENABLE  INTEGER , KEY_IS_SKIP_ENABLE  INTEGER , KEY_HAS_FORCELINK  INTEGER , KEY_IS_CLOSE_TIMER_ENABLE  INTEGER , KEY_REWARDIING_VALUE TEXT , KEY_IS_FULL_SCREEN INTEGER , KEY_AD_TYPE INTEGER , KEY_LAST_TIME TEXT ) ; ");
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Example: from version 40, four tables are dropped with their rows and rebuilt; from 50,
        // rows are kept and only missing tables and columns are added.
        if(oldVersion<45){
            dropAllTables(db);
            onCreate(db);
        } else {
            onCreate(db);
            // Add missing columns for existing tables
            addMissingColumns(db, "TABLE_PACKAGE_INSTALLED",
                PackageTable.newColumnNames, PackageTable.upgradeStatements);
            addMissingColumns(db, "TABLE_ADVERTISEMENTS",
                SchemaUpgrades.columnNames, SchemaUpgrades.alterStatements);
            addMissingColumns(db, "TABLE_AD_STAT",
                StatSchema.newColumnNames, StatSchema.upgradeStatements);
            addMissingColumns(db, "AD_UNIT_ITEMS",
                AdUnitSchema.keyColumns, AdUnitSchema.upgradeStatements);
        }
    }


    /**
     * Each getter returns the object built during the first getInstance.
     */
    public AdModel getAdvertisementDao() {
        return advertisementDao;
    }

    public ErrorLogModel getErrorLogDao() {
        return errorLogDao;
    }

    public PackageModel getPackageDao() {
        return packageDao;
    }

    public StatModel getStatDao() {
        return statDao;
    }

    public AdUnitDao getUnitDao() {
        return unitDao;
    }
}
