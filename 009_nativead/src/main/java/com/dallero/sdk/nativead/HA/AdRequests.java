package com.dallero.sdk.nativead.hA;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.dallero.sdk.nativead.LoadErrorStatus;
import com.dallero.sdk.nativead.data.prefs.ConfigPrefs;
import com.dallero.sdk.nativead.storage.prefs.SettingsPrefs;
import com.dallero.sdk.nativead.hA.Ha.AdIdListener;
import com.dallero.sdk.nativead.loader.advertising.AdvertisingIdReader;
import com.dallero.sdk.nativead.loader.advertising.DeviceInfo;
import com.dallero.sdk.nativead.loader.advertising.DeviceInfoBuilder;
import com.dallero.sdk.nativead.log.Logger;
import com.dallero.sdk.nativead.model.AdTracker;
import com.dallero.sdk.nativead.network.HttpMethod;
import com.dallero.sdk.nativead.network.RequestConfig;
import com.dallero.sdk.nativead.HA.handler.AdRequestTask;
import com.dallero.sdk.nativead.request.ImageDownloader;
import com.dallero.sdk.nativead.request.JsonParams;
import com.dallero.sdk.nativead.request.SystemRequest;
import com.dallero.sdk.nativead.util.Callback;

public class AdRequests {
    public static void initialize(AdLoader loader, String adUnitId) {
        if ("".equals(SettingsPrefs.getAdUnitId(loader.getContext()))) {
            SettingsPrefs.setAdUnitId(loader.getContext(), adUnitId.trim());
        }
        if (!SettingsPrefs.isInitializing(loader.getContext())) {
            SettingsPrefs.setInitializing(loader.getContext(), true);

            int deviceId = SettingsPrefs.getDeviceId(loader.getContext());
            if (deviceId == -1) {
                AdvertisingIdReader.read(loader.getContext(), new AdIdListener() {
                    @Override
                    public void onAdvertisingId(String advertisingId) {
                        DeviceInfo params = DeviceInfoBuilder.build(loader, advertisingId);
                        postResult(loader, params);
                    }
                });
            } else {
                InternalChecks.run(loader);
            }
            SettingsPrefs.setInitializing(loader.getContext(), false);
        }
    }

    private static void postResult(AdLoader loader, DeviceInfo params) {
        SystemRequest request = new SystemRequest(loader, new RequestConfig(ConfigPrefs.getBaseUrl(loader.getContext()),
                2, HttpMethod.POST));
        request.addHeader("Content-Type", "application/x-www-form-urlencoded");
        request.setBody(JsonParams.buildDeviceParams(loader.getAdSource(), params));
        request.setFireAndForget(false);
        loader.getRequestQueue().enqueue(request);
    }

    public static void sendPing(AdLoader loader) {
        SystemRequest request = new SystemRequest(loader, new RequestConfig(ConfigPrefs.getBaseUrl(loader.getContext()),
                1, HttpMethod.POST));

        TelephonyManager telephonyManager = (TelephonyManager) loader.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephonyManager != null ? telephonyManager.getNetworkOperatorName() : "";
        request.setFireAndForget(false);
        request.addHeader("Content-Type", "application/x-www-form-urlencoded");
        request.setBody(JsonParams.buildPingParams(operator, loader.getUnitCode(),
                SettingsPrefs.getAdUnitId(loader.getContext()),
                SettingsPrefs.getDeviceId(loader.getContext()),
                SettingsPrefs.getSessionToken(loader.getContext()),
                SettingsPrefs.getUserInfo(loader.getContext()),
                SettingsPrefs.getLastUpdate(loader.getContext())));
        loader.getRequestQueue().enqueue(request);
    }

    static void requestAdAfterInit(final AdLoader loader, final String adUnitId) {
        Logger.logDebugWithLevel("Request Ad with->" + adUnitId, 3);

        loader.getObservers().observe(100, new Callback<Boolean>() {

            @Override
            public void onResult(Boolean initializeResult) {
                if (initializeResult) {
                    Logger.logDebug("initialize is Done on Observer Key 100");
                    new AdRequestTask(loader, adUnitId).start();
                } else {
                    Logger.logDebugWithLevel("Error on Initialize from observer 100", 5);
                    loader.onLoadFailed(adUnitId, LoadErrorStatus.internalError);
                }
            }
        });
    }

    public static void sendReport(AdLoader loader, String adId, String adToken) {
        SystemRequest reportRequest = new SystemRequest(loader,
                new RequestConfig(ConfigPrefs.getBaseUrl(loader.getContext()), 4, HttpMethod.POST));
        reportRequest.addHeader("Content-Type", "application/x-www-form-urlencoded");
        reportRequest.setBody(JsonParams.buildVerifyParams(adId, adToken, 1));
        reportRequest.setFireAndForget(true);
        reportRequest.execute();
    }

    static void sendTypedReport(AdLoader loader, String advertisingId, String adToken, int adReportType) {
        SystemRequest reportRequest = new SystemRequest(loader,
                new RequestConfig(ConfigPrefs.getBaseUrl(loader.getContext()), 4, HttpMethod.POST));
        reportRequest.addHeader("Content-Type", "application/x-www-form-urlencoded");
        reportRequest.setBody(JsonParams.buildReportParams(advertisingId, adToken, 2, adReportType));
        reportRequest.setFireAndForget(true);
        reportRequest.execute();
    }

    public static void sendInstallTracker(AdLoader loader, AdTracker adTracker, boolean launchedOnce) {
        SystemRequest verifyConfig = new SystemRequest(
                loader, new RequestConfig(ConfigPrefs.getBaseUrl(loader.getContext()),
                7, HttpMethod.POST));
        verifyConfig.setTrackerId(adTracker.getId());
        verifyConfig.addHeader("Content-Type", "application/x-www-form-urlencoded");
        verifyConfig.setBody(JsonParams.buildVerifyParams(adTracker.getToken(), adTracker.getAdToken(),
                launchedOnce ? 4 : 3));
        verifyConfig.setFireAndForget(true);
        loader.getRequestQueue().enqueue(verifyConfig);
    }

    public static void sendRemoveTracker(AdLoader loader, AdTracker aTracker) {
        SystemRequest verifyConfig = new SystemRequest(
                loader, new RequestConfig(ConfigPrefs.getBaseUrl(loader.getContext()),
                5, HttpMethod.POST));
        verifyConfig.setTrackerId(aTracker.getId());
        verifyConfig.addHeader("Content-Type", "application/x-www-form-urlencoded");
        verifyConfig.setBody(JsonParams.buildVerifyParams(aTracker.getToken(), aTracker.getAdToken(),
                5));
        verifyConfig.setFireAndForget(true);
        loader.getRequestQueue().enqueue(verifyConfig);
    }

    public static void downloadImage(String absoluteFilePath, BitmapCallback callback) {
        ImageDownloader.download(absoluteFilePath, callback);
    }
}
