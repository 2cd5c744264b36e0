package com.dallero.sdk.nativead.haha;

import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.dallero.sdk.nativead.db.ad.AdDao;
import com.dallero.sdk.testing.Singletons;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbContentProviderTest {

    @Test
    public void aQueryCursorStaysReadableAfterAnotherCallClosesTheDatabase() {
        Singletons.clear(DatabaseHelper.class, "instance");
        AdDao ads = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getAdsDao();
        Cursor cursor = ads.query("SELECT 1", null, ModelType.AD_MODEL);

        ads.removeExpired();

        assertTrue(cursor.moveToFirst());
        cursor.close();
    }
}
