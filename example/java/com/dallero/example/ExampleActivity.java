package com.dallero.example;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dallero.sdk.adview.Dallero;
import com.dallero.sdk.adview.adutils.ADResultListener;
import com.dallero.sdk.adview.adutils.AdLoadListener;

/**
 * The example app: one screen that uses the SDK as an app developer would and prints each call and
 * what comes back. The token, unit and test mode are the intent's extras (README, "Run the example").
 */
public class ExampleActivity extends Activity {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Dallero dallero;
    private String token, unit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        token = getIntent().getStringExtra("token");
        unit = getIntent().getStringExtra("unit");
        boolean testMode = getIntent().getBooleanExtra("testMode", true);
        dallero = Dallero.newInstance(this);
        print("getDalleroVersion() -> " + dallero.getDalleroVersion());
        print("setToken(" + token + ", testMode=" + testMode + ")");
        dallero.setToken(token, testMode);
        waitForInitialize(50);
    }

    /** Polls isInitializeDone() every 200 ms (10 s at most), then verifies the token either way. */
    private void waitForInitialize(int triesLeft) {
        if (!dallero.isInitializeDone() && triesLeft > 0) {
            handler.postDelayed(() -> waitForInitialize(triesLeft - 1), 200);
            return;
        }
        print("setToken(" + token + ") -> " + (dallero.isInitializeDone() ? "initialised" : "not initialised after 10 s"));
        print("verifyToken(" + token + ")");
        dallero.verifyToken(token, result -> {
            print("verifyToken -> " + result);
            print("loadAd(" + unit + ")");
            dallero.loadAd(unit, new AdLoadListener() {
                @Override
                public void onAdReady(String tokenId, String zoneId) {
                    print("loadAd(" + unit + ") -> onAdReady(" + tokenId + ", " + zoneId + ")");
                    show();
                }

                @Override
                public void onLoadError(String zoneId, LoadErrorStatus errorStatus) {
                    print("loadAd(" + unit + ") -> onLoadError(" + zoneId + ", " + errorStatus + ")");
                    show(); // an app shows only a ready ad; here showAd's answer is printed as well
                }
            });
        });
    }

    private void show() {
        print("showAd(" + unit + ")");
        try {
            dallero.showAd(unit, new ADResultListener() {
                @Override
                public void onRewardReady(String zoneId) {
                    print("showAd -> onRewardReady(" + zoneId + ")");
                }

                @Override
                public void onAdResult(ADResult result, String zoneId) {
                    print("showAd -> onAdResult(" + result + ", " + zoneId + ")");
                    handler.postDelayed(ExampleActivity.this::finish, 2000); // a reward may follow
                }
            });
        } catch (RuntimeException e) {
            print("showAd -> " + e);
            finish();
        }
        handler.postDelayed(() -> {
            if (!isFinishing()) {
                print("showAd -> no result within 10 s");
                finish();
            }
        }, 10000);
    }

    @Override
    protected void onDestroy() {
        print("destroy()");
        dallero.destroy();
        super.onDestroy();
    }

    private static void print(String line) {
        System.out.println("[example] " + line);
    }
}
