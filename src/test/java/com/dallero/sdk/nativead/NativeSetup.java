package com.dallero.sdk.nativead;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.dallero.sdk.nativead.core.AdObserver;
import com.dallero.sdk.nativead.haha.DatabaseHelper;
import com.dallero.sdk.nativead.hahA.ErrorReporter;
import com.dallero.sdk.nativead.request.RequestManager;
import com.dallero.sdk.nativead.storage.prefs.ConfigPrefs;
import com.dallero.sdk.testing.PlayServices;
import com.dallero.sdk.testing.Singletons;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

import adserver.AdServer;

/** Starts the native module afresh against the stand-in server, and waits for its answers. */
public final class NativeSetup {
    private NativeSetup() {
    }

    public static AdServer start(Application app) throws IOException {
        Singletons.clear(AdObserver.class, "instance");
        Singletons.clear(DatabaseHelper.class, "instance");
        Singletons.clear(ErrorReporter.class, "instance");
        Singletons.clear(RequestManager.class, "instance");
        Singletons.set(RequestManager.class, "busy", false);
        Singletons.set(RequestManager.class, "retryCount", 0);
        AdServer server = new AdServer();
        ConfigPrefs.setBaseUrl(app, server.getUrl());
        PlayServices.install(app, "ad-id-1");
        return server;
    }

    /** Runs the main looper until the condition holds, for 10 s at most. */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !condition.call() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    /** Loads n ads of a unit: the list of ads, or the LoadErrorStatus. */
    public static Object load(Context context, String unit, int n) throws Exception {
        final Object[] answer = new Object[1];
        new NativeAdLoader.Builder(context, unit).setRequestNumber(n).setListener(new NativeAdLoadingListener() {
            @Override
            public void onAdLoaded(List<DalleroNativeAd> ads) {
                answer[0] = ads;
            }

            @Override
            public void onLoadError(LoadErrorStatus errorStatus) {
                answer[0] = errorStatus;
            }
        }).build().loadAd();
        await(() -> answer[0] != null);
        return answer[0];
    }
}
