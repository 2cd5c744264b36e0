package com.dallero.sdk.ha.ha.ha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dallero.sdk.ha.hA.AdObject;
import com.dallero.sdk.testing.Singletons;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdDatabaseHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void freshHelper() {
        Singletons.clear(AdDatabaseHelper.class, "instance");
    }

    /** Writes an "ADWATCH" database at an older version, as an earlier SDK left it. */
    private void oldDatabase(int version, String... statements) {
        SQLiteOpenHelper old = new SQLiteOpenHelper(context, "ADWATCH", null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String sql : statements) db.execSQL(sql);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        old.getWritableDatabase().close();
        old.close();
    }

    private static int count(SQLiteDatabase db, String table) {
        try (Cursor c = db.rawQuery("SELECT * FROM " + table, null)) {
            return c.getCount();
        }
    }

    private static boolean hasColumn(SQLiteDatabase db, String table, String column) {
        try (Cursor c = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null)) {
            return c.getColumnIndex(column) >= 0;
        }
    }

    @Test
    public void upgradeBelow45RebuildsTablesButKeepsErrorLogs() {
        oldDatabase(44,
                "CREATE TABLE TABLE_ERROR_LOGS ( KEY_ID INTEGER PRIMARY KEY AUTOINCREMENT, KEY_ERROR TEXT , KEY_DATE TEXT )",
                "INSERT INTO TABLE_ERROR_LOGS (KEY_ERROR, KEY_DATE) VALUES ('boom', 'today')",
                "CREATE TABLE TABLE_ADVERTISEMENTS ( KEY_ID INTEGER PRIMARY KEY, KEY_AD_ID INTEGER )",
                "INSERT INTO TABLE_ADVERTISEMENTS (KEY_AD_ID) VALUES (7)");

        AdDatabaseHelper helper = AdDatabaseHelper.getInstance(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        assertEquals(65, db.getVersion());
        assertEquals(0, count(db, "TABLE_ADVERTISEMENTS"));
        assertTrue(hasColumn(db, "TABLE_ADVERTISEMENTS", "KEY_AD_TITLE"));
        assertEquals("boom", helper.getMiscProvider().getAll().get(0).getError());
    }

    @Test
    public void laterUpgradeAddsMissingColumnsAndKeepsRows() {
        oldDatabase(60,
                "CREATE TABLE TABLE_AD_STAT ( KEY_ID INTEGER PRIMARY KEY AUTOINCREMENT , KEY_AD_ID INTEGER , KEY_TOKEN TEXT )",
                "INSERT INTO TABLE_AD_STAT (KEY_AD_ID, KEY_TOKEN) VALUES (3, 't')");

        SQLiteDatabase db = AdDatabaseHelper.getInstance(context).getWritableDatabase();

        assertEquals(1, count(db, "TABLE_AD_STAT"));
        for (String column : new String[]{"KEY_FORCE_CLICK", "KEY_RTRG", "KEY_EVENT", "KEY_SKIP_CLICKED", "KEY_STATE"}) {
            assertTrue(column, hasColumn(db, "TABLE_AD_STAT", column));
        }
    }

    @Test
    public void adsAreStoredAndFoundByUnit() {
        AdDatabaseHelper helper = AdDatabaseHelper.getInstance(context);
        AdObject ad = new AdObject();
        ad.setId(12);
        ad.setName("Title");
        ad.setToken("ad-token");
        ad.setAdType(1);
        ad.setPublicMessage(true);

        assertTrue(helper.getAdProvider().insertAd(ad, "2026-12-13", "unit-a"));
        AdObject found = helper.getAdProvider().findByUnitId("unit-a");

        assertEquals(12, found.getId());
        assertEquals("Title", found.getName());
        assertEquals("ad-token", found.getToken());
        assertEquals("unit-a", found.getUnitCode());
        assertTrue(found.isPublicMessage());
        helper.getAdProvider().deleteByUnitId("unit-a");
        assertEquals(null, helper.getAdProvider().findByUnitId("unit-a"));
    }

    @Test
    public void aQueryCursorStaysReadableAfterAnotherCallClosesTheDatabase() {
        AdDatabaseHelper helper = AdDatabaseHelper.getInstance(context);
        AdObject ad = new AdObject();
        ad.setId(13);
        helper.getAdProvider().insertAd(ad, "2026-12-13", "unit-b");
        Cursor cursor = helper.getAdProvider().rawQuery("SELECT * FROM TABLE_ADVERTISEMENTS", null, ModelType.AD_MODEL);

        helper.getAdProvider().deleteByUnitId("unit-c");

        assertTrue(cursor.moveToFirst());
        cursor.close();
    }
}
