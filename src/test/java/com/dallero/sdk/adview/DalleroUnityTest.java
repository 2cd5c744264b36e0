package com.dallero.sdk.adview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.dallero.sdk.hA.AdManager;
import com.dallero.sdk.ha.ha.ha.AdDatabaseHelper;
import com.dallero.sdk.prefs.ConfigPrefs;
import com.dallero.sdk.prefs.DataStorePrefs;
import com.dallero.sdk.testing.PlayServices;
import com.dallero.sdk.testing.Singletons;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class DalleroUnityTest {
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        Singletons.clear(Dallero.class, "instance");
        Singletons.clear(AdManager.class, "instance");
        Singletons.clear(AdDatabaseHelper.class, "instance");
        Singletons.clear(DalleroUnity.class, "dallero");
        UnityPlayer.sentMessages.clear();
        server = new AdServer();
        DalleroUnity game = Robolectric.buildActivity(DalleroUnity.class).setup().get();
        new ConfigPrefs(game).setBaseUrl(server.getUrl());
        new DataStorePrefs(game).setResetNeeded(false);
        PlayServices.install(game.getApplication(), "ad-id-2");
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).requestedPermissions =
                new String[]{"com.google.android.providers.gsf.permission.READ_GSERVICES"};
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void awaitMessages(int count) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; UnityPlayer.sentMessages.size() < count && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", UnityPlayer.sentMessages.size() >= count);
    }

    @Test
    public void gameCallsReachTheSdkAndAnswersReachTheGame() throws Exception {
        DalleroUnity.loadAd("Ads", "OnReady", "OnError", "unit-rewarded");
        assertTrue(UnityPlayer.sentMessages.isEmpty());

        DalleroUnity.initialize("demo-token", false);
        // Registered, then the initialize reply stores the units.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && !(DalleroUnity.isInitializeDone()
                && AdManager.getInstance(UnityPlayer.currentActivity).getTrackingHelper().getUnitProvider().findByUnitId("unit-rewarded") != null); ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("3.0.20", DalleroUnity.getDalleroVersion());

        DalleroUnity.verifyToken("Ads", "OnVerified", "expired-token");
        awaitMessages(1);
        // The game receives the result's position in VerifyTokenListener.TokenResult.
        assertEquals("Ads.OnVerified(1)", UnityPlayer.sentMessages.get(0));

        DalleroUnity.loadAd("Ads", "OnReady", "OnError", "no-such-unit");
        awaitMessages(2);
        assertEquals("Ads.OnError(no-such-unit;;;3)", UnityPlayer.sentMessages.get(1));

        DalleroUnity.loadAd("Ads", "OnReady", "OnError", "unit-rewarded");
        awaitMessages(3);
        assertEquals("Ads.OnReady(unit-rewarded;;;ad-101-1002)", UnityPlayer.sentMessages.get(2));
        DalleroUnity.showAd("Ads", "OnShown", "OnReward", "unit-rewarded");
        // The image ad is preloaded (its page finished here, as Robolectric has no web engine), then its screen opens.
        DalleroTest.await(() -> AdManager.getInstance(UnityPlayer.currentActivity).getImageLoader() != null);
        WebView page = AdManager.getInstance(UnityPlayer.currentActivity).getImageLoader().getWebLayout().getWebView();
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        Robolectric.buildActivity(ADView.class, shadowOf(UnityPlayer.currentActivity.getApplication()).getNextStartedActivity())
                .setup().get().onBackPressed();
        awaitMessages(5);
        // The result's position in ADResultListener.ADResult (adImageClosed) and the ad, then the unit's reward.
        assertEquals("Ads.OnShown(6;;;ad-101-1002)", UnityPlayer.sentMessages.get(3));
        assertEquals("Ads.OnReward(10)", UnityPlayer.sentMessages.get(4));
    }

    @Test
    public void loadAnswerReachesTheObjectThatLoadedAfterAnotherObjectCalls() throws Exception {
        DalleroUnity.initialize("demo-token", false);
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && !(DalleroUnity.isInitializeDone()
                && AdManager.getInstance(UnityPlayer.currentActivity).getTrackingHelper().getUnitProvider().findByUnitId("unit-rewarded") != null); ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        DalleroUnity.loadAd("Ads", "OnReady", "OnError", "unit-rewarded");
        DalleroUnity.verifyToken("Menu", "OnVerified", "demo-token");
        awaitMessages(2);
        assertTrue(UnityPlayer.sentMessages.toString(), UnityPlayer.sentMessages.contains("Ads.OnReady(unit-rewarded;;;ad-101-1002)"));
    }
}
