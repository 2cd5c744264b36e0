package com.dallero.sdk.adview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.os.Looper;

import com.dallero.sdk.adview.adutils.ADResultListener;
import com.dallero.sdk.adview.adutils.AdLoadListener;
import com.dallero.sdk.adview.adutils.VerifyTokenListener;
import com.dallero.sdk.hA.AdManager;
import com.dallero.sdk.ha.ha.ha.AdDatabaseHelper;
import com.dallero.sdk.ha.ha.ha.Ha.StatItems;
import com.dallero.sdk.prefs.ConfigPrefs;
import com.dallero.sdk.prefs.DataStorePrefs;
import com.dallero.sdk.testing.PlayServices;
import com.dallero.sdk.testing.Singletons;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class DalleroTest {
    private AdServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Singletons.clear(Dallero.class, "instance");
        Singletons.clear(AdManager.class, "instance");
        Singletons.clear(AdDatabaseHelper.class, "instance");
        server = new AdServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        new ConfigPrefs(activity).setBaseUrl(server.getUrl());
        new DataStorePrefs(activity).setResetNeeded(false);
        PlayServices.install(activity.getApplication(), "ad-id-1");
        // The host app declares the permission the SDK checks before it registers the device.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).requestedPermissions =
                new String[]{"com.google.android.providers.gsf.permission.READ_GSERVICES"};
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for 10 s at most. */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !condition.call() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    private Dallero initialised() throws Exception {
        final Dallero dallero = Dallero.newInstance(activity);
        dallero.setToken(" demo-token ", true);
        await(dallero::isInitializeDone);
        // The device is registered first; the initialize reply then stores the units.
        await(() -> AdManager.getInstance(activity).getTrackingHelper().getUnitProvider().findByUnitId("unit-interstitial") != null);
        return dallero;
    }

    @Test
    public void setTokenRegistersTheDeviceAndInitialises() throws Exception {
        // The app declares and was granted coarse location; the device knows its network location.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).requestedPermissions =
                new String[]{"com.google.android.providers.gsf.permission.READ_GSERVICES", Manifest.permission.ACCESS_COARSE_LOCATION};
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(35.7);
        location.setLongitude(51.4);
        ShadowLocationManager locations = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
        initialised();

        assertEquals("ad-id-1", server.getRequests("api/v1/setdeviceid").get(0).get("google_ad_id"));
        assertEquals("35.7", server.getRequests("api/v1/initialize").get(0).get("lat"));
        assertEquals("51.4", server.getRequests("api/v1/initialize").get(0).get("lon"));
        assertEquals("demo-token", server.getRequests("api/v1/initialize").get(0).get("token"));
        assertEquals("1", server.getRequests("api/v1/initialize").get(0).get("mode"));
        assertTrue(new DataStorePrefs(activity).getDeviceId() > 0);
        assertTrue(new File(activity.getDir("AWDATCH", 0), "ic_clear2.png").exists());
        // The initialize reply's settings, base URL, start page and cached creatives.
        ConfigPrefs config = new ConfigPrefs(activity);
        assertEquals(3000, config.getImageCloseTimer());
        assertEquals(60, config.getIntervalProcess());
        assertEquals(server.getUrl(), config.getBaseUrl());
        File storage = activity.getDir("AWDATCH", 0);
        await(() -> new File(storage, "start.html").exists() && new File(storage, "cache/101/file/ad1.html").exists());
        assertTrue(new File(storage, "cache/101/assets/ad1.png").exists());
    }

    @Test
    public void verifyTokenMapsTheServerAnswers() throws Exception {
        Dallero dallero = Dallero.newInstance(activity);
        final List<VerifyTokenListener.TokenResult> results = new ArrayList<>();
        for (String token : new String[]{"demo-token", "missing-token", "expired-token", "unused-token"}) {
            dallero.verifyToken(token, results::add);
        }
        await(() -> results.size() == 4);

        assertTrue(results.contains(VerifyTokenListener.TokenResult.SUCCESS));
        assertTrue(results.contains(VerifyTokenListener.TokenResult.TOKEN_NOT_FOUND));
        assertTrue(results.contains(VerifyTokenListener.TokenResult.TOKEN_EXPIRED));
        assertTrue(results.contains(VerifyTokenListener.TokenResult.NOT_USED));
    }

    /** Loads one unit and returns "ready <unit>" or the load error's name. */
    private String load(Dallero dallero, String unit) throws Exception {
        final String[] answer = new String[1];
        dallero.loadAd(unit, new AdLoadListener() {
            @Override
            public void onAdReady(String tokenId, String zoneId) {
                answer[0] = "ready " + tokenId;
            }

            @Override
            public void onLoadError(String zoneId, LoadErrorStatus errorStatus) {
                answer[0] = errorStatus.name();
            }
        });
        await(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void loadAdCachesTheAdOrReportsWhy() throws Exception {
        Dallero dallero = initialised();

        assertEquals("ready unit-rewarded", load(dallero, "unit-rewarded"));
        assertNotNull(AdManager.getInstance(activity).getTrackingHelper().getAdProvider().findByUnitId("unit-rewarded"));
        // A time unit's interval (5 minutes) starts when the units are stored.
        assertEquals("adUnitNotReady", load(dallero, "unit-interstitial"));
        assertEquals("adUnitDisabled", load(dallero, "unit-disabled"));
        assertEquals("adUnitNotFound", load(dallero, "no-such-unit"));
    }

    @Test
    public void loadErrorsFromTheServerAndTheNetwork() throws Exception {
        Dallero dallero = initialised();

        assertEquals("noAdReady", load(dallero, "unit-empty"));
        new DataStorePrefs(activity).setToken("unknown-app");
        assertEquals("appNotFound", load(dallero, "unit-rewarded"));
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("noInternetAccess", load(dallero, "unit-video"));
    }

    @Test
    public void callsWithoutWhatTheyNeedAreRefused() {
        Dallero dallero = Dallero.newInstance(activity);
        AdLoadListener listener = new AdLoadListener() {
            @Override
            public void onAdReady(String tokenId, String zoneId) {
            }

            @Override
            public void onLoadError(String zoneId, LoadErrorStatus errorStatus) {
            }
        };
        assertThrows(IllegalArgumentException.class, () -> dallero.loadAd("unit-rewarded", listener)); // no token yet
        assertThrows(IllegalArgumentException.class, () -> dallero.setToken("", false));
        new DataStorePrefs(activity).setToken("demo-token");
        assertThrows(IllegalArgumentException.class, () -> dallero.loadAd(" ", listener));
        assertThrows(IllegalArgumentException.class, () -> dallero.loadAd("unit-rewarded", null));
        assertThrows(IllegalArgumentException.class, () -> dallero.verifyToken("", results -> { }));
    }

    /** The WebView that the preloaded image ad sits in. */
    private static WebView webViewIn(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof WebView) return (WebView) child;
            if (child instanceof ViewGroup && webViewIn((ViewGroup) child) != null) return webViewIn((ViewGroup) child);
        }
        return null;
    }

    @Test
    public void showAdOpensTheAdScreenAndReportsItsClose() throws Exception {
        Dallero dallero = initialised();
        final List<ADResultListener.ADResult> results = new ArrayList<>();
        ADResultListener listener = new ADResultListener() {
            @Override
            public void onRewardReady(String reward) {
            }

            @Override
            public void onAdResult(ADResult result, String token) {
                results.add(result);
            }
        };

        dallero.showAd("unit-rewarded", listener);
        assertEquals(ADResultListener.ADResult.noAdReady, results.get(0));

        load(dallero, "unit-rewarded");
        dallero.showAd("unit-rewarded", listener);
        // The server confirms the ad's token, then the image ad is preloaded before its screen opens.
        await(() -> AdManager.getInstance(activity).getImageLoader() != null);
        WebView page = webViewIn(AdManager.getInstance(activity).getImageLoader().getWebLayout());
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        Intent screen = shadowOf(activity.getApplication()).getNextStartedActivity();

        assertEquals(ADView.class.getName(), screen.getComponent().getClassName());
        assertEquals(1, server.getRequests("api/checkValidity").size());
        // Robolectric's image decoder cannot read a file URI: the screen opens as it does without
        // the downloaded close icon.
        new File(activity.getDir("AWDATCH", 0), "ic_clear2.png").delete();
        ADView adView = Robolectric.buildActivity(ADView.class, screen).setup().get();
        assertNotNull(adView.getMyObject());
        adView.onBackPressed();
        assertEquals(ADResultListener.ADResult.adImageClosed, results.get(results.size() - 1));
    }

    @Test
    public void aVideoAdPlaysToItsEndCard() throws Exception {
        Dallero dallero = initialised();
        final List<ADResultListener.ADResult> results = new ArrayList<>();
        load(dallero, "unit-video");
        // The device's media player: the creative is a 2 s video.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.getUrl() + "www/ad2.mp4"), new ShadowMediaPlayer.MediaInfo(2000, 0));
        dallero.showAd("unit-video", new ADResultListener() {
            @Override
            public void onRewardReady(String reward) {
            }

            @Override
            public void onAdResult(ADResult result, String token) {
                results.add(result);
            }
        });
        await(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
        // Robolectric's image decoder cannot read a file URI: the screen opens without those icons.
        for (String icon : new String[]{"ic_clear2.png", "ic_volum_enable2.png", "ic_volumn_disable2.png"}) {
            new File(activity.getDir("AWDATCH", 0), icon).delete();
        }
        ADView adView = Robolectric.buildActivity(ADView.class, shadowOf(activity.getApplication()).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        StatItems stat = AdManager.getInstance(activity).getTrackingHelper().getStatProvider().findById(AdManager.getInstance(activity).getRewardId());
        assertEquals(4, stat.getViewPercent());
        adView.onBackPressed();
        assertEquals(ADResultListener.ADResult.adVideoClosedAfterFulView, results.get(results.size() - 1));
    }

    @Test
    public void destroyReleasesTheManager() throws Exception {
        Dallero dallero = Dallero.newInstance(activity);
        AdManager manager = AdManager.getInstance(activity);
        assertEquals("3.0.20", dallero.getDalleroVersion());

        dallero.destroy();

        assertNotSame(dallero, Dallero.newInstance(activity));
        assertNotSame(manager, AdManager.getInstance(activity));
    }
}
