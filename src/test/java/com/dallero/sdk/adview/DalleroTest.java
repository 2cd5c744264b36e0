package com.dallero.sdk.adview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.os.Looper;

import com.dallero.sdk.adview.adutils.ADResultListener;
import com.dallero.sdk.adview.adutils.AdLoadListener;
import com.dallero.sdk.adview.adutils.VerifyTokenListener;
import com.dallero.sdk.display.defined.ErrorView;
import com.dallero.sdk.display.image.CloseView;
import com.dallero.sdk.display.image.WebLayout;
import com.dallero.sdk.display.palette.Palette;
import com.dallero.sdk.display.video.ForceLinkLayout;
import com.dallero.sdk.display.video.ForceLinkView;
import com.dallero.sdk.display.video.VideoView;
import com.dallero.sdk.hA.AdManager;
import com.dallero.sdk.hA.SdkSession;
import com.dallero.sdk.data.local.db.ads.AdStore;
import com.dallero.sdk.ha.hA.AdObject;
import com.dallero.sdk.ha.ha.ha.AdDatabaseHelper;
import com.dallero.sdk.ha.ha.ha.HA.PackageItem;
import com.dallero.sdk.ha.ha.ha.HA.PackageModel;
import com.dallero.sdk.ha.ha.ha.Ha.StatItems;
import com.dallero.sdk.prefs.ConfigPrefs;
import com.dallero.sdk.prefs.DataStorePrefs;
import com.dallero.sdk.storage.errorlog.ErrorLogStore;
import com.dallero.sdk.testing.LocalHour;
import com.dallero.sdk.testing.PlayServices;
import com.dallero.sdk.testing.Singletons;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.text.SimpleDateFormat;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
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
    static void await(Callable<Boolean> condition) throws Exception {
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
        Dallero dallero = initialised();

        assertEquals("ad-id-1", server.getRequests("api/v1/setdeviceid").get(0).get("google_ad_id"));
        assertEquals("35.7", server.getRequests("api/v1/initialize").get(0).get("lat"));
        assertEquals("51.4", server.getRequests("api/v1/initialize").get(0).get("lon"));
        assertEquals("demo-token", server.getRequests("api/v1/initialize").get(0).get("token"));
        assertEquals("1", server.getRequests("api/v1/initialize").get(0).get("mode"));
        assertEquals(dallero.getDalleroVersion(), server.getRequests("api/v1/initialize").get(0).get("sdkv"));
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
    public void aCreativeWhoseMediaFileIsStoredIsStillSaved() throws Exception {
        // The creative's picture is on disk from an earlier start; its page is not.
        File assets = new File(activity.getDir("AWDATCH", 0), "cache/101/assets");
        assertTrue(assets.mkdirs() && new File(assets, "ad1.png").createNewFile());
        initialised();
        await(() -> new File(activity.getDir("AWDATCH", 0), "cache/101/file/ad1.html").exists());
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

    /** Starts loading a unit and returns the list its answers go to: "ready <unit>" or the error's name. */
    private static List<String> startLoad(Dallero dallero, String unit) {
        final List<String> answers = new ArrayList<>();
        dallero.loadAd(unit, new AdLoadListener() {
            @Override
            public void onAdReady(String tokenId, String zoneId) {
                answers.add("ready " + tokenId);
            }

            @Override
            public void onLoadError(String zoneId, LoadErrorStatus errorStatus) {
                answers.add(errorStatus.name());
            }
        });
        return answers;
    }

    /** Loads one unit and returns "ready <unit>" or the load error's name. */
    private String load(Dallero dallero, String unit) throws Exception {
        List<String> answers = startLoad(dallero, unit);
        await(() -> !answers.isEmpty());
        return answers.get(0);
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

    /** Shows unit-rewarded's image ad: the SDK preloads its page, then the ad screen opens. */
    private ADView showImageAd(Dallero dallero, ADResultListener listener) throws Exception {
        load(dallero, "unit-rewarded");
        dallero.showAd("unit-rewarded", listener);
        // The server confirms the ad's token, then the image ad is preloaded before its screen opens.
        await(() -> AdManager.getInstance(activity).getImageLoader() != null);
        WebView page = AdManager.getInstance(activity).getImageLoader().getWebLayout().getWebView();
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        Intent screen = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(ADView.class.getName(), screen.getComponent().getClassName());
        return Robolectric.buildActivity(ADView.class, screen).setup().get();
    }

    /** Records what showAd reports: the results' names, and "reward <value>". */
    private static class Recorder implements ADResultListener {
        final List<String> events = new ArrayList<>();

        @Override
        public void onRewardReady(String reward) {
            events.add("reward " + reward);
        }

        @Override
        public void onAdResult(ADResult result, String token) {
            events.add(result.name());
        }
    }

    @Test
    public void theCloseButtonSendsTheStatAndTheRewardFollows() throws Exception {
        Recorder recorder = new Recorder();
        ADView adView = showImageAd(initialised(), recorder);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the close timer

        AdManager.getInstance(activity).getImageLoader().getWebLayout().getCloseIcon().performClick();
        await(() -> recorder.events.contains("reward 10"));

        assertEquals("adImageClosed", recorder.events.get(0));
        assertEquals(1, server.getRequests("api/v1/setstat").size());
        assertTrue(adView.isFinishing());
    }

    @Test
    public void theAdPageShowsErrorsAndOpensLinksAndDownloads() throws Exception {
        Recorder recorder = new Recorder();
        ADView adView = showImageAd(initialised(), recorder);
        WebLayout layout = AdManager.getInstance(activity).getImageLoader().getWebLayout();
        WebView page = layout.getWebView();
        WebViewClient client = shadowOf(page).getWebViewClient();

        // A plain link of the creative opens inside the ad page.
        assertTrue(client.shouldOverrideUrlLoading(page, server.getUrl() + "www/page.html"));
        assertEquals(server.getUrl() + "www/page.html", shadowOf(page).getLastLoadedUrl());
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());

        // A download link asks first, and the file goes to DownloadManager once the user agrees.
        shadowOf(page).getDownloadListener().onDownloadStart(server.getUrl() + "www/app.apk", "", "", "application/octet-stream", 96);
        List<TextView> texts = viewsIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class);
        texts.get(2).performClick(); // title, message, then the positive button
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());

        // A page that fails to load gives way to an error view, with the close button on top.
        client.onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", server.getUrl());
        assertTrue(layout.getChildAt(0) instanceof ErrorView);
        assertEquals("net::ERR_NAME_NOT_RESOLVED", viewsIn(layout.getChildAt(0), TextView.class).get(0).getText().toString());
        assertSame(layout.getCloseIcon(), layout.getChildAt(1));
        assertTrue(recorder.events.isEmpty());
        assertFalse(adView.isFinishing());
    }

    @Test
    public void aVideoThatFailsToPlaySendsItsStatAtOnce() throws Exception {
        Dallero dallero = initialised();
        Recorder recorder = new Recorder();
        load(dallero, "unit-video");
        // Robolectric's media player knows no media unless told, so the video fails to play.
        dallero.showAd("unit-video", recorder);
        await(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
        Robolectric.buildActivity(ADView.class, shadowOf(activity.getApplication()).getNextStartedActivity()).setup();
        await(() -> recorder.events.contains("internalError"));

        assertEquals(1, server.getRequests("api/v1/setstat").size());
    }

    @Test
    public void showAdOpensTheAdScreenAndReportsItsClose() throws Exception {
        Dallero dallero = initialised();
        Recorder listener = new Recorder();

        dallero.showAd("unit-rewarded", listener);
        assertEquals("noAdReady", listener.events.get(0));

        ADView adView = showImageAd(dallero, listener);
        assertEquals(1, server.getRequests("api/checkValidity").size());
        assertNotNull(adView.getMyObject());
        adView.onBackPressed();
        assertEquals("adImageClosed", listener.events.get(listener.events.size() - 1));
    }

    @Test
    public void showAdOfAStaleCachedAdAnswersAndTheNextShowOpens() throws Exception {
        Dallero dallero = initialised();
        Recorder listener = new Recorder();
        load(dallero, "unit-video");
        new ConfigPrefs(activity).setCacheTime(0); // the cached ad is past its time

        dallero.showAd("unit-video", listener);
        await(() -> !listener.events.isEmpty());
        assertEquals("tokenExpired", listener.events.get(0));
        assertTrue(server.getRequests("api/checkValidity").get(0).isEmpty());

        new ConfigPrefs(activity).setCacheTime(20);
        load(dallero, "unit-video");
        dallero.showAd("unit-video", listener);
        await(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
        assertEquals(ADView.class.getName(), shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aVideoAdPlaysToItsEndCard() throws Exception {
        Recorder recorder = new Recorder();
        ADView adView = showVideoAd(recorder, 2000).get(); // the creative is a 2 s video
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        StatItems stat = AdManager.getInstance(activity).getTrackingHelper().getStatProvider().findById(AdManager.getInstance(activity).getRewardId());
        assertEquals(4, stat.getViewPercent());
        adView.onBackPressed();
        assertEquals("adVideoClosedAfterFulView", recorder.events.get(recorder.events.size() - 1));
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

    @Test
    public void aLoadRightAfterSetTokenWaitsForTheInitializeReply() throws Exception {
        initialised().destroy(); // the app's first run registered the device
        Dallero dallero = Dallero.newInstance(activity);
        dallero.setToken("demo-token", true);
        List<String> answers = startLoad(dallero, "unit-rewarded");
        await(() -> !answers.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(150)); // past the wait

        assertEquals(List.of("ready unit-rewarded"), answers);
    }

    @Test
    public void aFailedInitializeReplyFailsTheWaitingLoadOnce() throws Exception {
        initialised().destroy();
        Dallero dallero = Dallero.newInstance(activity);
        dallero.setToken("expired-token", true);
        List<String> answers = startLoad(dallero, "unit-rewarded");
        await(() -> !answers.isEmpty());

        assertEquals(List.of("internalError"), answers);
    }

    @Test
    public void aShowErrorInARunWithoutLoadAdReachesTheApp() throws Exception {
        Dallero dallero = initialised();
        load(dallero, "unit-video");
        dallero.destroy(); // the ad stays cached for the app's next run
        new ConfigPrefs(activity).setCacheTime(0);
        Recorder listener = new Recorder();

        Dallero.newInstance(activity).showAd("unit-video", listener);
        await(() -> !listener.events.isEmpty());

        assertEquals(List.of("tokenExpired"), listener.events);
    }

    @Test
    public void aDeviceWithAShortGsfIdRegisters() throws Exception {
        RoboCursor gservices = new RoboCursor(); // the device's GSF android_id is 255
        gservices.setColumnNames(List.of("key", "value"));
        gservices.setResults(new Object[][]{{"android_id", "255"}});
        shadowOf(activity.getApplication().getContentResolver()).setCursor(Uri.parse("content://com.google.android.gsf.gservices"), gservices);
        initialised();

        assertEquals("ff", server.getRequests("api/v1/setdeviceid").get(0).get("gsf_id"));
    }

    @Test
    public void anErrorCaughtOnAStartIsSentAtTheNextStartOnly() throws Exception {
        Dallero dallero = initialised();
        ErrorLogStore store = AdManager.getInstance(activity).getTrackingHelper().getMiscProvider();
        AdServer down = new AdServer();
        down.stop();
        // A start that finds no server: the SDK catches the refused connection and keeps it.
        new ConfigPrefs(activity).setBaseUrl(down.getUrl());
        dallero.setToken("demo-token", true);
        await(() -> store.getAll().toString().contains("RequestTask(send"));

        new ConfigPrefs(activity).setBaseUrl(server.getUrl());
        dallero.setToken("demo-token", true);
        await(() -> server.getRequests("api/v1/setsdklog").toString().contains("RequestTask(send"));
        await(() -> !store.getAll().toString().contains("RequestTask(send")); // the server's answer deletes them

        dallero.setToken("demo-token", true);
        await(() -> server.getRequests("api/v1/initialize").size() == 3);
        assertEquals(1, server.getRequests("api/v1/setsdklog").stream().filter(r -> r.toString().contains("RequestTask(send")).count());
    }

    /** Stores unit-video's cached ad again as stored that many minutes ago. */
    private void storedAgo(int minutes) {
        AdStore ads = AdManager.getInstance(activity).getTrackingHelper().getAdProvider();
        AdObject ad = ads.findByUnitId("unit-video");
        ads.deleteByUnitId("unit-video");
        ads.insertAd(ad, new SimpleDateFormat("dd/M/yyyy HH:mm:ss").format(new Date(System.currentTimeMillis() - minutes * 60000L)), "unit-video");
    }

    @Test
    public void showAdDropsACachedAdStoredLongerAgoThanTheCacheTime() throws Exception {
        Dallero dallero = initialised(); // cache: 20 minutes
        Recorder listener = new Recorder();
        load(dallero, "unit-video");
        storedAgo(65);

        dallero.showAd("unit-video", listener);
        await(() -> !listener.events.isEmpty());
        assertEquals("tokenExpired", listener.events.get(0));
    }

    @Test
    public void aCachedAdStoredTwelveHoursAgoIsNotReadAsFresh() throws Exception {
        try (LocalHour evening = new LocalHour(21)) {
            Dallero dallero = initialised();
            Recorder listener = new Recorder();
            load(dallero, "unit-video");
            storedAgo(12 * 60); // this morning

            dallero.showAd("unit-video", listener);
            await(() -> !listener.events.isEmpty());
            assertEquals("tokenExpired", listener.events.get(0));
            // An ad stored this evening is fresh.
            load(dallero, "unit-video");
            dallero.showAd("unit-video", listener);
            await(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
        }
    }

    @Test
    public void setTokenDropsInstallTrackersOlderThanTheTrackDays() throws Exception {
        try (LocalHour morning = new LocalHour(11)) {
            Dallero dallero = initialised(); // track: 7 days
            PackageModel trackers = AdManager.getInstance(activity).getTrackingHelper().getPackageProvider();
            trackers.add(tracker(1, 10 * 24));
            trackers.add(tracker(2, 10));

            dallero.setToken("demo-token", true); // the device is registered: the session checks run
            assertNull(trackers.getByPackageName("com.example.app1"));
            assertNotNull(trackers.getByPackageName("com.example.app2"));
        }
    }

    @Test
    public void anEveningSetTokenDropsAMorningTrackerPastTheTrackDays() throws Exception {
        try (LocalHour evening = new LocalHour(21)) {
            Dallero dallero = initialised(); // track: 7 days
            PackageModel trackers = AdManager.getInstance(activity).getTrackingHelper().getPackageProvider();
            trackers.add(tracker(3, 7 * 24 + 10)); // 11 o'clock, 7 days ago

            dallero.setToken("demo-token", true);
            assertNull(trackers.getByPackageName("com.example.app3"));
        }
    }

    @Test
    public void aTrackerOfTodayWithoutACreationTimeIsKept() throws Exception {
        initialised();
        AdManager manager = AdManager.getInstance(activity);
        PackageItem item = tracker(4, 0);
        item.setCreatedAt(null);
        item.setDate(Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date())));
        manager.getTrackingHelper().getPackageProvider().add(item);

        SdkSession.processTrackers(manager);
        assertNotNull(manager.getTrackingHelper().getPackageProvider().getByPackageName("com.example.app4"));
    }

    /** An install tracker of an app not installed, created that many hours ago. */
    private static PackageItem tracker(int adId, int hoursAgo) {
        PackageItem item = new PackageItem();
        item.setAdvId(adId);
        item.setPackageName("com.example.app" + adId);
        item.setCreatedAt(new SimpleDateFormat("dd/M/yyyy HH:mm:ss").format(new Date(System.currentTimeMillis() - hoursAgo * 3600000L)));
        return item;
    }

    @Test
    public void aClickThatKeepsTheAdOpenLeavesThePageWorking() throws Exception {
        Recorder recorder = new Recorder();
        ADView adView = showImageAd(initialised(), recorder);
        WebView page = AdManager.getInstance(activity).getImageLoader().getWebLayout().getWebView();
        WebViewClient client = shadowOf(page).getWebViewClient();

        // An action link without close=1 opens the advertiser's page and leaves the ad on screen.
        client.shouldOverrideUrlLoading(page, "adservice?type=1&event=click&destination=" + server.getUrl() + "www/page.html");
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity.getApplication()).getNextStartedActivity().getAction());
        client.shouldOverrideUrlLoading(page, server.getUrl() + "www/page.html");
        client.onPageFinished(page, server.getUrl() + "www/page.html");
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity()); // no second ad screen
        client.shouldOverrideUrlLoading(page, "intent:finish");

        assertEquals(List.of("adImageClosed"), recorder.events);
        assertTrue(adView.isFinishing());
    }

    @Test
    public void backOnTheEndCardAfterASkipPaysNoReward() throws Exception {
        Recorder recorder = new Recorder();
        ADView adView = showVideoAd(recorder, 90000).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // playing; the end card is built
        VideoView video = viewsIn(adView.getWindow().getDecorView(), VideoView.class).get(0);
        viewsIn(video, CloseView.class).get(0).performClick();
        viewsIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class).get(2).performClick(); // "close video"

        adView.onBackPressed();
        await(() -> recorder.events.size() == 2);
        assertEquals(List.of("skipAndClosed", "reward 0"), recorder.events);
        assertEquals("3", server.getRequests("api/v1/setstat").get(0).get("action"));
    }

    @Test
    public void theVideoPositionIsItsElapsedSeconds() throws Exception {
        ActivityController<ADView> screen = showVideoAd(new Recorder(), 90000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(75500));
        screen.pause();

        AdManager manager = AdManager.getInstance(activity);
        assertEquals(75, manager.getTrackingHelper().getStatProvider().findById(manager.getRewardId()).getPositionViewed());
    }

    @Test
    public void aRecreatedVideoScreenKeepsItsVideo() throws Exception {
        Recorder recorder = new Recorder();
        ActivityController<ADView> screen = showVideoAd(recorder, 90000);

        screen.recreate();
        assertEquals(1, viewsIn(screen.get().getWindow().getDecorView(), VideoView.class).size());
        screen.get().onBackPressed(); // back is ignored during the video
        assertTrue(recorder.events.isEmpty());
    }

    @Test
    public void aPauseAfterARotationPausesTheVideo() throws Exception {
        ActivityController<ADView> screen = showVideoAd(new Recorder(), 90000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.get().onConfigurationChanged(screen.get().getResources().getConfiguration());

        screen.pause().resume(); // the pause that comes with the rotation keeps the video playing
        screen.pause();
        assertEquals(4, viewsIn(screen.get().getWindow().getDecorView(), VideoView.class).get(0).getVideoState());
    }

    @Test
    public void aShownAdsForceLinkCardGetsTheBadge() throws Exception {
        serveData("\"has_forcelink\": false", "\"has_forcelink\": true");
        ADView adView = showVideoAd(new Recorder(), 90000).get();

        ImageView badge = viewsIn(adView.getWindow().getDecorView(), ForceLinkView.class).get(0).getMarketIcon();
        await(() -> badge.getDrawable() != null);
    }

    @Test
    public void aBlankForceLinkLogoKeepsTheDefaultColours() throws Exception {
        ForceLinkLayout bar = new ForceLinkLayout(activity);
        boolean[] done = {false};
        // A blank logo gives a palette without swatches.
        Palette.generate(Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888), palette -> {
            bar.onPaletteReady(palette);
            done[0] = true;
        });
        await(() -> done[0]);
    }

    @Test
    public void aCreativeWithNoMediaIsStoredAndTheNextOneToo() throws Exception {
        serveData("\"media_file\": [\"{base}www/ad1.png\"]", "\"media_file\": []");
        Dallero dallero = initialised();
        File storage = activity.getDir("AWDATCH", 0);
        await(() -> new File(storage, "cache/101/file/ad1.html").exists());

        dallero.setToken("demo-token", true); // the next start: the download cap of 1 goes to the next creative
        await(() -> new File(storage, "cache/201/file/ad1.html").exists());
    }

    @Test
    public void aGrantedSmsPermissionSendsTheAdsSms() throws Exception {
        serveData("\"destination\": \"\", \"purpose\": \"\"", "\"destination\": \"5550100\", \"purpose\": \"Stand-in SMS\"");
        ADView adView = showImageAd(initialised(), new Recorder());
        WebView page = AdManager.getInstance(activity).getImageLoader().getWebLayout().getWebView();
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "adservice?type=6&event=sms");

        ShadowActivity.PermissionsRequest asked = shadowOf(adView).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        adView.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("5550100", sms.getDestinationAddress());
        assertEquals("Stand-in SMS", sms.getText());
    }

    /** Shows unit-video's ad, a video of the given length, and returns its screen. */
    private ActivityController<ADView> showVideoAd(Recorder recorder, int lengthMs) throws Exception {
        Dallero dallero = initialised();
        load(dallero, "unit-video");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.getUrl() + "www/ad2.mp4"), new ShadowMediaPlayer.MediaInfo(lengthMs, 0));
        dallero.showAd("unit-video", recorder);
        await(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(ADView.class, shadowOf(activity.getApplication()).getNextStartedActivity()).setup();
    }

    /** Restarts the stand-in server on its data with a text replaced (its files stay the same). */
    private void serveData(String text, String replacement) throws Exception {
        File stubs = new File("stubs/adserver").getAbsoluteFile();
        File dir = Files.createTempDirectory("adserver").toFile();
        Files.writeString(new File(dir, "data.json").toPath(), Files.readString(new File(stubs, "data.json").toPath()).replace(text, replacement));
        for (String sub : new String[]{"www", "res"}) {
            Files.createSymbolicLink(new File(dir, sub).toPath(), new File(stubs, sub).toPath());
        }
        server.stop();
        server = new AdServer(0, dir);
        new ConfigPrefs(activity).setBaseUrl(server.getUrl());
    }

    private static <T extends View> List<T> viewsIn(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) found.add(type.cast(view));
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(viewsIn(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }
}
