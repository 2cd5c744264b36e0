package com.dallero.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallero.sdk.nativead.storage.prefs.ConfigPrefs;
import com.dallero.sdk.testing.PlayServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import adserver.AdServer;

/**
 * Runs the native-ads example under Robolectric against the stand-in ad server (README, "The
 * native-ads example") and plays the user: scrolls through the list, clicks the first ad row, and
 * prints the ad rows, the action that opened and the statistics the server received.
 * Not a test: its name matches none of surefire's patterns, so it runs only when named by -Dtest.
 * System property: example.unit (a native unit).
 */
@RunWith(RobolectricTestRunner.class)
public class NativeExampleRun {
    /** Drives the main looper (its clock moves with real time) until the condition holds, 10 s at most. */
    private static boolean await(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !condition.call() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        return condition.call();
    }

    @Test
    public void run() throws Exception {
        AdServer server = new AdServer();
        try {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("[example] stand-in ad server at " + server.getUrl());
            ConfigPrefs.setBaseUrl(app, server.getUrl());
            PlayServices.install(app, "example-ad-id");
            Intent intent = new Intent(app, NativeExampleActivity.class)
                    .putExtra("unit", System.getProperty("example.unit", "native-feed"));
            ActivityController<NativeExampleActivity> controller = Robolectric.buildActivity(NativeExampleActivity.class, intent).setup();
            NativeExampleActivity activity = controller.get();
            if (!await(() -> activity.adapter.getItemCount() > NativeExampleActivity.ROWS))
                System.out.println("[example] no ad rows after 10 s");
            TextView adTitle = activity.adView.findViewById(NativeExampleActivity.TITLE);
            ImageView icon = activity.adView.findViewById(NativeExampleActivity.ICON);
            ImageView banner = activity.adView.findViewById(NativeExampleActivity.BANNER);
            if (adTitle.length() > 0 && await(() -> icon.getDrawable() instanceof BitmapDrawable && banner.getDrawable() instanceof BitmapDrawable))
                System.out.println("[example] the ad view shows " + adTitle.getText() + ", its icon " + size(icon) + " and its banner " + size(banner));

            System.out.println("[example] the user scrolls through the list");
            List<Integer> adRows = new ArrayList<>();
            for (int i = 0; i < activity.adapter.getItemCount(); i++) {
                activity.list.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                if (activity.adapter.getItemViewType(i) == 268) adRows.add(i);
            }
            System.out.println("[example] ad rows: " + adRows + " of " + activity.adapter.getItemCount());
            if (!adRows.isEmpty()) {
                activity.list.scrollToPosition(adRows.get(0));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                View row = activity.list.findViewHolderForAdapterPosition(adRows.get(0)).itemView;
                System.out.println("[example] the user clicks the ad row " + adRows.get(0) + ": "
                        + ((TextView) row.findViewById(android.R.id.text1)).getText());
                row.performClick();
                Intent opened = shadowOf(app).getNextStartedActivity();
                System.out.println("[example] action opened: " + opened.getAction() + " " + opened.getDataString());
            }
            // The module reports in the background: an impression for each ad shown, and the click.
            int reports = adRows.size() + (adTitle.length() > 0 ? 1 : 0) + (adRows.isEmpty() ? 0 : 1);
            await(() -> server.getRequests("api/native/v1/statistics/").size() >= reports);
            for (String action : new String[]{"1", "2"}) {
                List<String> ads = new ArrayList<>();
                for (Map<String, String> report : server.getRequests("api/native/v1/statistics/"))
                    if (action.equals(report.get("action"))) ads.add(report.get("verify"));
                Collections.sort(ads);
                System.out.println("[example] the server received " + ("1".equals(action) ? "impressions" : "clicks") + " of " + ads);
            }
            controller.pause().stop().destroy();
        } finally {
            server.stop();
            System.out.println("[example] stand-in ad server stopped");
        }
    }

    private static String size(ImageView view) {
        return view.getDrawable().getIntrinsicWidth() + "x" + view.getDrawable().getIntrinsicHeight();
    }
}
