package com.dallero.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.dallero.sdk.adview.ADView;
import com.dallero.sdk.display.image.WebAdController;
import com.dallero.sdk.hA.AdManager;
import com.dallero.sdk.prefs.ConfigPrefs;
import com.dallero.sdk.prefs.DataStorePrefs;
import com.dallero.sdk.testing.PlayServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import adserver.AdServer;

/**
 * Runs the example app under Robolectric against the stand-in ad server (README, "Run the example").
 * Not a test: its name matches none of surefire's patterns, so it runs only when named by -Dtest.
 * System properties: example.token, example.unit, example.testMode.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    @Test
    public void run() throws Exception {
        run(ExampleActivity.class);
    }

    /** Runs an example activity (the example app's, or the Unity example's game activity). */
    static void run(Class<? extends Activity> activity) throws Exception {
        AdServer server = new AdServer();
        try {
            android.app.Application app = RuntimeEnvironment.getApplication();
            System.out.println("[example] stand-in ad server at " + server.getUrl());
            // The SDK's reset would set its fixed remote URL: point it at the stand-in instead.
            new ConfigPrefs(app).setBaseUrl(server.getUrl());
            new DataStorePrefs(app).setResetNeeded(false);
            PlayServices.install(app, "example-ad-id");
            // The device's media player: the stand-in's video is 2 s long (Robolectric's knows no media unless told).
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.getUrl() + "www/ad2.mp4"), new ShadowMediaPlayer.MediaInfo(2000, 0));
            // What example/AndroidManifest.xml declares (Robolectric reads no manifest in this build).
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions =
                    new String[]{"android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE",
                            "com.google.android.providers.gsf.permission.READ_GSERVICES"};
            Intent intent = new Intent(app, activity)
                    .putExtra("token", System.getProperty("example.token", "demo-token"))
                    .putExtra("unit", System.getProperty("example.unit", "unit-rewarded"))
                    .putExtra("testMode", Boolean.parseBoolean(System.getProperty("example.testMode", "true")));
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(activity, intent).setup();
            // Drive the main looper (its clock moves with real time) until the app finishes, 60 s at most.
            WebView page = null;
            for (long end = System.currentTimeMillis() + 60000;
                 !controller.get().isFinishing() && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(50);
                // Robolectric has no web engine: finish the preloaded image ad's page as a browser would.
                WebAdController preload = AdManager.getInstance(app).getImageLoader();
                if (preload != null && page == null) {
                    page = preload.getWebLayout().getWebView();
                    shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
                }
                Intent screen = shadowOf(app).getNextStartedActivity();
                if (screen != null) {
                    System.out.println("[example] ad screen opened: " + screen.getComponent().getClassName());
                    ADView adView = Robolectric.buildActivity(ADView.class, screen).setup().get();
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // a video plays to its end card
                    System.out.println("[example] the user closes the ad screen (back)");
                    adView.onBackPressed();
                }
            }
            controller.pause().stop().destroy();
        } finally {
            server.stop();
            System.out.println("[example] stand-in ad server stopped");
        }
    }
}
