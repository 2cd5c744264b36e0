package com.dallero.sdk.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void baseUrlHasADefaultUntilTheServerSetsOne() {
        ConfigPrefs config = new ConfigPrefs(context);
        assertEquals("https://api2.adnetwork.example/", config.getBaseUrl());
        config.setBaseUrl("http://127.0.0.1:8080/");
        assertEquals("http://127.0.0.1:8080/", new ConfigPrefs(context).getBaseUrl());
    }

    @Test
    public void freshInstallNeedsResetAndHasNoDeviceNorInitialisation() {
        DataStorePrefs data = new DataStorePrefs(context);
        assertTrue(data.isResetNeeded());
        assertEquals(-1, data.getDeviceId());
        assertFalse(data.isInitializing());
        assertFalse(data.isInitialized());
        data.setInitializing(true);
        data.setInitialized(true);
        data.setResetNeeded(false);
        DataStorePrefs again = new DataStorePrefs(context);
        assertTrue(again.isInitializing());
        assertTrue(again.isInitialized());
        assertFalse(again.isResetNeeded());
    }
}
