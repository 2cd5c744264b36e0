package com.dallero.sdk.nativead.hA;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.dallero.sdk.nativead.LoadErrorStatus;
import com.dallero.sdk.nativead.storage.prefs.ConfigPrefs;
import com.dallero.sdk.nativead.storage.prefs.SettingsPrefs;
import com.dallero.sdk.nativead.core.AdObserver;
import com.dallero.sdk.nativead.hA.Ha.AdIdListener;
import com.dallero.sdk.nativead.hA.Ha.AdIdProvider;
import com.dallero.sdk.nativead.hA.Ha.DeviceInfo;
import com.dallero.sdk.nativead.hA.Ha.DeviceInfoCollector;
import com.dallero.sdk.nativead.logger.Logger;
import com.dallero.sdk.nativead.model.AdTracker;
import com.dallero.sdk.nativead.network.HttpMethod;
import com.dallero.sdk.nativead.network.RequestConfig;
import com.dallero.sdk.nativead.HA.handler.AdRequestTask;
import com.dallero.sdk.nativead.request.ImageDownloader;
import com.dallero.sdk.nativead.request.JsonParams;
import com.dallero.sdk.nativead.request.SystemRequest;
import com.dallero.sdk.nativead.hahA.ValueListener;

public class AdRequests {
    public static void initialize(AdObserver loader, String adUnitId) {
        if ("".equals(SettingsPrefs.getAdUnitId(loader.getContext()))) {
            SettingsPrefs.setAdUnitId(loader.getContext(), adUnitId.trim());
        }
        if (!SettingsPrefs.isInitializing(loader.getContext())) {
            SettingsPrefs.setInitializing(loader.getContext(), true);

            int deviceId = SettingsPrefs.getDeviceId(loader.getContext());
            if (deviceId == -1) {
                AdIdProvider.getAdvertisingId(loader.getContext(), new AdIdListener() {
                    @Override
                    public void onAdIdReceived(String advertisingId) {
                        DeviceInfo params = DeviceInfoCollector.collectDeviceInfo(loader, advertisingId);
                        postResult(loader, params);
                    }
                });
            } else {
                InternalChecks.run(loader);
            }
            SettingsPrefs.setInitializing(loader.getContext(), false);
        }
    }

    private static void postResult(AdObserver loader, DeviceInfo params) {
        SystemRequest request = new SystemRequest(loader, new RequestConfig(ConfigPrefs.getBaseUrl(loader.getContext()),
                2, HttpMethod.POST));
        request.addHeader("Content-Type", "application/x-www-form-urlencoded");
        request.setParameters(JsonParams.buildDeviceParams(loader.getErrorReporter(), params));
        request.setCacheEnabled(false);
        loader.getRequestManager().enqueue(request);
    }

    public static void sendPing(AdObserver loader) {
        SystemRequest request = new SystemRequest(loader, new RequestConfig(ConfigPrefs.getBaseUrl(loader.getContext()),
                1, HttpMethod.POST));

        TelephonyManager telephonyManager = (TelephonyManager) loader.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephonyManager != null ? telephonyManager.getNetworkOperatorName() : "";
        request.setCacheEnabled(false);
        request.addHeader("Content-Type", "application/x-www-form-urlencoded");
        request.setParameters(JsonParams.buildPingParams(operator, loader.getUnitCode(),
                SettingsPrefs.getAdUnitId(loader.getContext()),
                SettingsPrefs.getDeviceId(loader.getContext()),
                SettingsPrefs.getToken(loader.getContext()),
                SettingsPrefs.getUserInfo(loader.getContext()),
                SettingsPrefs.getLastUpdate(loader.getContext())));
        loader.getRequestManager().enqueue(request);
    }

    public static void requestAdAfterInit(final AdObserver loader, final String adUnitId) {
        Logger.logDebug("Request Ad with->" + adUnitId, 3);

        loader.getStatusFlag().addListener(100, new ValueListener<Boolean>() {

            @Override
            public void onValueChanged(Boolean initializeResult) {
                if (initializeResult) {
                    Logger.logDebug("initialize is Done on Observer Key 100");
                    new AdRequestTask(loader, adUnitId).process();
                } else {
                    Logger.logDebug("Error on Initialize from observer 100", 5);
                    loader.finishWithError(adUnitId, LoadErrorStatus.internalError);
                }
            }
        });
    }

    public static void sendReport(AdObserver loader, String adId, String adToken) {
        SystemRequest reportRequest = new SystemRequest(loader,
                new RequestConfig(ConfigPrefs.getBaseUrl(loader.getContext()), 4, HttpMethod.POST));
        reportRequest.addHeader("Content-Type", "application/x-www-form-urlencoded");
        reportRequest.setParameters(JsonParams.buildVerifyParams(adId, adToken, 1));
        reportRequest.setCacheEnabled(true);
        reportRequest.execute();
    }

    public static void sendTypedReport(AdObserver loader, String advertisingId, String adToken, int adReportType) {
        SystemRequest reportRequest = new SystemRequest(loader,
                new RequestConfig(ConfigPrefs.getBaseUrl(loader.getContext()), 4, HttpMethod.POST));
        reportRequest.addHeader("Content-Type", "application/x-www-form-urlencoded");
        reportRequest.setParameters(JsonParams.buildRetargetParams(advertisingId, adToken, 2, adReportType));
        reportRequest.setCacheEnabled(true);
        reportRequest.execute();
    }

    public static void sendInstallTracker(AdObserver loader, AdTracker adTracker, boolean launchedOnce) {
        SystemRequest verifyConfig = new SystemRequest(
                loader, new RequestConfig(ConfigPrefs.getBaseUrl(loader.getContext()),
                7, HttpMethod.POST));
        verifyConfig.setDelay(adTracker.getId());
        verifyConfig.addHeader("Content-Type", "application/x-www-form-urlencoded");
        verifyConfig.setParameters(JsonParams.buildVerifyParams(adTracker.getToken(), adTracker.getAdToken(),
                launchedOnce ? 4 : 3));
        verifyConfig.setCacheEnabled(true);
        loader.getRequestManager().enqueue(verifyConfig);
    }

    public static void sendRemoveTracker(AdObserver loader, AdTracker aTracker) {
        SystemRequest verifyConfig = new SystemRequest(
                loader, new RequestConfig(ConfigPrefs.getBaseUrl(loader.getContext()),
                5, HttpMethod.POST));
        verifyConfig.setDelay(aTracker.getId());
        verifyConfig.addHeader("Content-Type", "application/x-www-form-urlencoded");
        verifyConfig.setParameters(JsonParams.buildVerifyParams(aTracker.getToken(), aTracker.getAdToken(),
                5));
        verifyConfig.setCacheEnabled(true);
        loader.getRequestManager().enqueue(verifyConfig);
    }

    public static void downloadImage(String absoluteFilePath, BitmapCallback callback) {
        ImageDownloader.download(absoluteFilePath, callback);
    }
}
