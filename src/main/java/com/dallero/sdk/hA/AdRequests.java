/*
 * Turns AdManager calls into network work: initialization, ad loading and showing, and requests
 * that send stats, package checks, token checks, error logs and trackers. initialize stores the
 * token. When no device id is held, it downloads the resource archive if needed and fetches the
 * advertising id before sending the device request; otherwise it runs SdkSession's maintenance
 * pass. Each sending method builds a SystemRequest with a request kind, POST and the stored
 * config, attaches parameters from RequestParams and executes it.
 */
package com.dallero.sdk.hA;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import com.dallero.sdk.adview.adutils.AdLoadListener;
import com.dallero.sdk.adview.adutils.VerifyTokenListener;
import com.dallero.sdk.device.AdvertisingIdFetcher;
import com.dallero.sdk.device.ResultCallback;
import com.dallero.sdk.device.DeviceInfo;
import com.dallero.sdk.device.DeviceCollector;
import com.dallero.sdk.ha.http.HttpMethod;
import com.dallero.sdk.ha.http.RequestConfig;
import com.dallero.sdk.ha.request.AdShower;
import com.dallero.sdk.ha.verify.ImageLoader;
import com.dallero.sdk.ha.verify.RequestParams;
import com.dallero.sdk.data.network.api.SystemRequest;
import com.dallero.sdk.storage.ResourceFileManager;
import com.dallero.sdk.ha.ha.ha.Ha.StatItems;
import com.dallero.sdk.ha.ha.ha.HA.PackageItem;
import com.dallero.sdk.prefs.ConfigPrefs;
import com.dallero.sdk.Ha.Utils;
import com.dallero.sdk.Ha.ErrorReporter;
import com.dallero.sdk.Ha.Logger;
import com.dallero.sdk.utils.ValueCallback;

public class AdRequests {

    /**
     * Holds the request entry points. Each request is sent as a SystemRequest, and the first
     * number in RequestConfig selects the request kind.
     */
    private static String TAG = "MainHandler";

    public static void initialize(AdManager instance, String token) {
        // The trimmed token is saved even when the permission check below fails.
        instance.getStorageConfig().setToken(token.trim());
        if (Utils.hasPermission(instance.getContext(), "com.google.android.providers.gsf.permission.READ_GSERVICES")) {
            // The initializing flag stops a second initialize from starting while one is running.
            // It is cleared at the end of this same call, so the advertising id callback may still
            // run after it is cleared.
            if (!instance.getStorageConfig().isInitializing()) {
                instance.getStorageConfig().setInitializing(true);
                // A reset forces a new device registration: the device id becomes -1 and the base
                // URL goes back to the default.
                if (instance.getStorageConfig().isResetNeeded()) {
                    instance.getStorageConfig().setDeviceId(-1);
                    instance.getRequestConfig().setBaseUrl("https://api2.adservice.example/");
                }
                // -1 means no device id is held, so resources are fetched and the device is
                // registered. Otherwise the session checks run.
                if (instance.getStorageConfig().getDeviceId() == -1) {
            
                    loadResources(instance.getContext(), instance.getRequestConfig(), instance.getErrorLogger(), instance.getConnectivityManager());
                    AdvertisingIdFetcher.fetchAdvertisingId(instance.getContext(), new ResultCallback() {
                        @Override
                        public void onResult(String id) {
                            // Device data is collected only after the advertising id arrives, and
                            // that id goes into it.
                            sendSdkRequest(instance, DeviceCollector.collect(instance, id));
                        }
                    });
                } else {
                    SdkSession.runAll(instance);
                }
                instance.getStorageConfig().setInitializing(false);
            }
        } else {
            Logger.log("Do not have permission to read GSF_ID. Have you forget to add `com.google.android.providers.gsf.permission.READ_GSERVICES` in the manifest file?", Logger.ERROR);
        }
    }

    private static void sendSdkRequest(AdManager instance, DeviceInfo body) {
        // Request kind 2, sent with parameters built from the collected DeviceInfo.
        SystemRequest request = new SystemRequest(instance, new RequestConfig(2, HttpMethod.POST, instance.getRequestConfig()));
        request.setParameters(RequestParams.createDeviceParams(instance.getErrorLogger(), body));
        request.execute();
    }

    private static void loadResources(Context context, ConfigPrefs requestConfig, ErrorReporter errorLogger, ConnectivityManager connectivityManager) {
        // The archive is fetched from the stored base URL only when a required file is missing.
        if (!ResourceFileManager.hasAllRequiredFiles(context)) {
            ImageLoader.loadIfConnected(context, requestConfig.getBaseUrl() + "img/Resources3.zip", errorLogger, connectivityManager);
        }
    }

    static void requestAdIfReady(final String adId, final AdManager adManager) {
        // Waits up to 150 for the network flag. true starts the load through AdShower. false
        // reports internalError, which also clears the pending id.
        adManager.getNetworkReady().waitFor(150, new ValueCallback<Boolean>() {
            @Override
            public void onValue(Boolean element) {
                if (element) {
                    new AdShower(adManager).loadAd(adId);
                } else {
                    adManager.notifyLoadError(adId, AdLoadListener.LoadErrorStatus.internalError);
                }
            }
        });
    }

    static void requestAd(final String id, final AdManager adManager) {
        new AdShower(adManager).showAd(id);
    }

    public static void sendStat(AdManager adManager, long id) {
        SystemRequest request = new SystemRequest(adManager, new RequestConfig(5, HttpMethod.POST, adManager.getRequestConfig()));
        // An id below 1, such as 0, means the stored reward id is used instead.
        if (id < 1) {
            id = adManager.getRewardId();
        }
        StatItems item = adManager.getTrackingHelper().getStatProvider().findById(id);
        // Nothing is sent when no stat row exists for the id.
        if (item == null) {
            return;
        }
        // The stat id is handed to the request through setTimestamp.
        request.setTimestamp(id);
        request.setParameters(RequestParams.createStatParams(item, adManager.getErrorLogger()));
        request.execute();
    }

    public static void sendPackageCheck(AdManager adManager, PackageItem packageItem, int isPackageInstalled) {
        SystemRequest request = new SystemRequest(adManager, new RequestConfig(6, HttpMethod.POST, adManager.getRequestConfig()));
        // The package item travels with the request, and isPackageInstalled is sent exactly as
        // given.
        request.setPackageItem(packageItem);
        request.setParameters(RequestParams.createInstallParams(packageItem.getToken(), isPackageInstalled, adManager.getErrorLogger()));
        request.execute();
    }

    public static void verifyToken(AdManager adManager, String token, VerifyTokenListener listener) {
        SystemRequest request = new SystemRequest(adManager, new RequestConfig(8, HttpMethod.POST, adManager.getRequestConfig()));
        // The listener is handed to the request along with the token parameters.
        request.setVerifyTokenListener(listener);
        request.setParameters(RequestParams.createTokenVerifyParams(adManager.getErrorLogger(), token));
        request.execute();
    }
    
    public static void sendErrorLogs(AdManager adManager, String logsOnJson, String[] desiredOrderIds) {
        SystemRequest request = new SystemRequest(adManager, new RequestConfig(9, HttpMethod.POST, adManager.getRequestConfig()));
        // The ids go with the request in the same order as the entries of the JSON array that
        // SdkSession builds.
        request.setSyncIds(desiredOrderIds);
        request.setParameters(RequestParams.createErrorLogParams(adManager.getStorageConfig(), adManager.getErrorLogger(), adManager.getPackageName(), logsOnJson));
        request.execute();
    }

    public static void sendTracker(AdManager adManager, PackageItem packageItem) {
        SystemRequest request = new SystemRequest(adManager, new RequestConfig(7, HttpMethod.POST, adManager.getRequestConfig()));
        // Same pattern as sendPackageCheck, but with request kind 7 and the remove-stat
        // parameters.
        request.setPackageItem(packageItem);
        request.setParameters(RequestParams.createRemoveStatParams(packageItem.getToken(), adManager.getErrorLogger()));
        request.execute();
    }
    
    public static void loadImage(ErrorReporter errorLogger, String image, final ImageView container, final LoadCallback callback) {
        // Delegates to ImageLoader.loadImage with the same arguments.
        ImageLoader.loadImage(errorLogger, image, container, callback);
    }

}
