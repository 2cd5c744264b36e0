package com.dallero.sdk.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallero.sdk.nativead.core.ActionManager;
import com.dallero.sdk.nativead.core.AdObserver;
import com.dallero.sdk.nativead.hA.InternalChecks;
import com.dallero.sdk.nativead.haha.DatabaseHelper;
import com.dallero.sdk.nativead.model.AdTracker;
import com.dallero.sdk.nativead.hahA.CommonUtils;
import com.dallero.sdk.nativead.hahA.ObservableValue;
import com.dallero.sdk.nativead.model.AdUnit;
import com.dallero.sdk.nativead.storage.prefs.ConfigPrefs;
import com.dallero.sdk.nativead.storage.prefs.SettingsPrefs;
import com.dallero.sdk.nativead.storage.tracker.TrackerDao;
import com.dallero.sdk.testing.LocalHour;
import com.dallero.sdk.nativead.storage.stat.StatDao;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class NativeAdLoaderTest {
    private AdServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = NativeSetup.start(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private List<DalleroNativeAd> ads(String unit, int n) throws Exception {
        return (List<DalleroNativeAd>) NativeSetup.load(app, unit, n);
    }

    /** The statistics requests sent with this action so far. */
    private long statistics(String action, String verify) {
        return server.getRequests("api/native/v1/statistics/").stream()
                .filter(r -> action.equals(r.get("action")) && verify.equals(r.get("verify"))).count();
    }

    @Test
    public void firstLoadRegistersTheDeviceAndInitialises() throws Exception {
        ads("native-feed", 1);

        assertEquals("ad-id-1", server.getRequests("api/native/v1/register/").get(0).get("google_ad_id"));
        Map<String, String> init = server.getRequests("api/native/v1/initialize/").get(0);
        assertEquals("native-feed", init.get("token"));
        assertEquals(app.getPackageName(), init.get("package"));
        assertEquals(String.valueOf(SettingsPrefs.getDeviceId(app)), init.get("device_id"));
        assertTrue(SettingsPrefs.getDeviceId(app) > 0);
        AdUnit feed = new AdUnit();
        feed.setUnitId("native-empty");
        assertEquals(1, DatabaseHelper.getInstance(app).getUnitItemDao().count(feed));
    }

    @Test
    public void loadsUpToFiveAdsWithTheirBanners() throws Exception {
        List<DalleroNativeAd> ads = ads("native-feed", 5);

        assertEquals(5, ads.size());
        assertEquals("5", server.getRequests("api/native/v1/load/").get(0).get("count"));
        assertEquals("Native ad 1", ads.get(0).getTitle());
        for (AspectRatio ratio : AspectRatio.values())
            assertTrue(ads.get(4).getBanner(ratio).startsWith(server.getUrl() + "www/native_"));
        assertEquals(5, DatabaseHelper.getInstance(app).getAdsDao().findByUnitCode("native-feed").size());
    }

    @Test
    public void reportsWhyAUnitHasNoAds() throws Exception {
        assertEquals(LoadErrorStatus.adUnitDisabled, NativeSetup.load(app, "native-disabled", 1));
        assertEquals(LoadErrorStatus.adUnitNotFound, NativeSetup.load(app, "no-such-unit", 1));
        assertEquals(LoadErrorStatus.noAdReady, NativeSetup.load(app, "native-empty", 1));
    }

    @Test
    public void aClickOpensTheActionReportsItAndTracksTheApp() throws Exception {
        List<DalleroNativeAd> ads = ads("native-feed", 2);

        ActionManager.onAdClick(app, ads.get(0));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(server.getUrl() + "www/ad1.html", opened.getDataString());
        NativeSetup.await(() -> statistics("2", ads.get(0).getToken()) == 1);
        // The second ad names an app that is not installed: it is kept for install tracking.
        ActionManager.onAdClick(app, ads.get(1));
        assertNotNull(DatabaseHelper.getInstance(app).getTrackerDao().getByPackageName("com.example.nativeapp"));
    }

    @Test
    public void installAndRemovalOfAClickedAppAreReportedAtTheNextChecks() throws Exception {
        DalleroNativeAd appAd = ads("native-feed", 2).stream()
                .filter(ad -> "com.example.nativeapp".equals(ad.getAdObject().getPackageName())).findFirst().get();
        ActionManager.onAdClick(app, appAd);
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.nativeapp";

        shadowOf(app.getPackageManager()).installPackage(installed);
        InternalChecks.run(AdObserver.getInstance(app));
        NativeSetup.await(() -> statistics("3", appAd.getToken()) == 1
                && DatabaseHelper.getInstance(app).getTrackerDao().getByPackageName("com.example.nativeapp").getSent() == 1);
        shadowOf(app.getPackageManager()).deletePackage("com.example.nativeapp");
        InternalChecks.run(AdObserver.getInstance(app));
        NativeSetup.await(() -> statistics("5", appAd.getToken()) == 1);
    }

    @Test
    public void theAdViewShowsTheAdAndReportsItsImpressionAndClick() throws Exception {
        final DalleroNativeAd ad = ads("native-feed", 1).get(0);
        DalleroNativeAdView view = new DalleroNativeAdView(app);
        TextView title = new TextView(app);
        title.setId(1);
        final ImageView banner = new ImageView(app);
        banner.setId(2);
        view.addView(title);
        view.addView(banner);
        view.setAdViewBinder(new AdViewBinding(1, 0, 0, 0, 2, AspectRatio.AR16x9));
        view.setAdPlacement(BadgePosition.top_right);

        view.showAd(ad);
        view.showAd(ad);

        assertEquals("Native ad 1", title.getText().toString());
        NativeSetup.await(() -> banner.getDrawable() instanceof BitmapDrawable && statistics("1", ad.getToken()) == 1);
        view.performClick();
        NativeSetup.await(() -> statistics("2", ad.getToken()) == 1);
        assertEquals(1, statistics("1", ad.getToken()));
    }

    @Test
    public void theChecksDropTrackersOlderThanTheTrackDays() throws Exception {
        try (LocalHour morning = new LocalHour(11)) {
            ads("native-feed", 1); // track: 10 days
            TrackerDao trackers = DatabaseHelper.getInstance(app).getTrackerDao();
            trackers.insert(tracker(1, 10 * 24));
            trackers.insert(tracker(2, 10));

            InternalChecks.run(AdObserver.getInstance(app));
            assertNull(trackers.getByPackageName("com.example.app1"));
            assertNotNull(trackers.getByPackageName("com.example.app2"));
        }
    }

    /** An install tracker of an app not installed, created that many hours ago. */
    private static AdTracker tracker(int adId, int hoursAgo) {
        AdTracker tracker = new AdTracker();
        tracker.setAdId(adId);
        tracker.setPackageName("com.example.app" + adId);
        tracker.setCreatedAt(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - hoursAgo * 3600000L)));
        return tracker;
    }

    @Test
    public void theQueueSendsAgainAfterAnOfflineFailure() throws Exception {
        ads("native-feed", 1);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(connectivity);
        network.setActiveNetworkInfo(null);
        assertEquals(LoadErrorStatus.internalError, NativeSetup.load(app, "native-feed", 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // its initialize fails three times
        network.setActiveNetworkInfo(online);

        ads("native-feed", 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        NativeSetup.await(() -> server.getRequests("api/native/v1/initialize/").size() == 2);
    }

    @Test
    public void anAcceptedAlreadyInstalledReportAndARetriedInstallAreEachSentAndStoredOnce() throws Exception {
        DalleroNativeAd appAd = ads("native-feed", 2).stream()
                .filter(ad -> "com.example.nativeapp".equals(ad.getAdObject().getPackageName())).findFirst().get();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.nativeapp";
        StatDao stored = DatabaseHelper.getInstance(app).getStatsDao();
        ActionManager.onAdClick(app, appAd);
        shadowOf(app.getPackageManager()).installPackage(installed);
        ActionManager.onAdClick(app, appAd);
        NativeSetup.await(() -> statistics("4", appAd.getToken()) == 1 && stored.openWritable().isEmpty());

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(connectivity);
        network.setActiveNetworkInfo(null);
        InternalChecks.run(AdObserver.getInstance(app));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // the initialize's three tries, the install's first
        network.setActiveNetworkInfo(online);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the install's retry
        NativeSetup.await(() -> statistics("3", appAd.getToken()) == 1 && stored.openWritable().isEmpty());
    }

    @Test
    public void theSmsOfAnAdReadFromTheDatabaseHasItsText() throws Exception {
        DalleroNativeAd ad = ads("native-sms", 1).get(0);

        ActionManager.onAdClick(app, ad.getToken());
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals("smsto:3000", sms.getDataString());
        assertEquals("JOIN 601", sms.getStringExtra("sms_body"));
    }

    @Test
    public void aReplyWhoseLastFieldIsNullStillParses() throws Exception {
        JSONObject reply = new JSONObject(CommonUtils.fixJsonNulls("{\"code\":2001,\"token\":null}"));
        assertEquals(2001, reply.getInt("code"));
        assertEquals("", reply.getString("token"));
    }

    @Test
    public void theLoadCarriesTheInitializeToken() throws Exception {
        ads("native-feed", 1);

        // The stand-in's initialize reply gives the token it was sent: the first load's unit.
        assertEquals("native-feed", server.getRequests("api/native/v1/load/").get(0).get("token"));
    }

    @Test
    public void aLoadAfterAFailedThenASuccessfulInitializeGetsItsAds() throws Exception {
        ads("native-feed", 1);
        ObservableValue<Boolean> initialized = AdObserver.getInstance(app).getStatusFlag();
        ConfigPrefs.setBaseUrl(app, server.getUrl() + "gone/"); // the server answers 404 there
        InternalChecks.run(AdObserver.getInstance(app));
        NativeSetup.await(() -> !initialized.getValue());
        ConfigPrefs.setBaseUrl(app, server.getUrl());
        InternalChecks.run(AdObserver.getInstance(app));
        NativeSetup.await(initialized::getValue);
        // which also lets the first load's listener load its unit again: wait for its ad
        NativeSetup.await(() -> DatabaseHelper.getInstance(app).getAdsDao().findByUnitCode("native-feed").size() == 1);

        assertEquals(1, ads("native-feed", 1).size());
    }
}


