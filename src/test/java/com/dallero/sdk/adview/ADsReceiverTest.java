package com.dallero.sdk.adview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.dallero.sdk.hA.AdManager;
import com.dallero.sdk.ha.ha.ha.AdDatabaseHelper;
import com.dallero.sdk.ha.ha.ha.HA.PackageItem;
import com.dallero.sdk.ha.ha.ha.HA.PackageModel;
import com.dallero.sdk.prefs.ConfigPrefs;
import com.dallero.sdk.testing.Singletons;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class ADsReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AdServer server;
    private PackageModel packages;

    @Before
    public void setUp() throws Exception {
        Singletons.clear(AdManager.class, "instance");
        Singletons.clear(AdDatabaseHelper.class, "instance");
        server = new AdServer();
        new ConfigPrefs(app).setBaseUrl(server.getUrl());
        packages = AdManager.getInstance(app).getTrackingHelper().getPackageProvider();
        PackageItem tracked = new PackageItem();
        tracked.setPackageName("com.example.webad");
        tracked.setToken("ad-token-1");
        packages.add(tracked);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void broadcast(String action, String packageName, String path) throws Exception {
        new ADsReceiver().onReceive(app, new Intent(action, Uri.parse("package:" + packageName)));
        for (long end = System.currentTimeMillis() + 10000; server.getRequests(path).isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void installAndRemovalOfAnAdvertisedAppAreReported() throws Exception {
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.webad", "api/v1/setinstallstat");
        assertEquals("1", server.getRequests("api/v1/setinstallstat").get(0).get("action"));
        assertEquals("ad-token-1", server.getRequests("api/v1/setinstallstat").get(0).get("token"));
        assertEquals(1, packages.getByPackageName("com.example.webad").getIsInstalled());

        broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.webad", "api/v1/setremovestat");
        assertEquals("ad-token-1", server.getRequests("api/v1/setremovestat").get(0).get("token"));
        assertEquals(1, packages.getByPackageName("com.example.webad").getIsRemoved());
    }

    @Test
    public void appsThatNoAdAdvertisedAreIgnored() throws Exception {
        new ADsReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.other")));
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.getRequests("api/v1/setinstallstat").isEmpty());
    }
}
