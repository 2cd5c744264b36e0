package com.dallero.sdk.hA;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import com.dallero.sdk.adview.adutils.AdLoadListener;
import com.dallero.sdk.adview.adutils.VerifyTokenListener;
import com.dallero.sdk.core.device.DeviceIdFetcher;
import com.dallero.sdk.core.device.DeviceIdListener;
import com.dallero.sdk.core.device.DeviceInfo;
import com.dallero.sdk.core.device.DeviceInfoBuilder;
import com.dallero.sdk.ha.http.HttpMethod;
import com.dallero.sdk.ha.http.RequestConfig;
import com.dallero.sdk.data.network.request.AdRequester;
import com.dallero.sdk.ha.verify.ImageLoader;
import com.dallero.sdk.ha.verify.RequestParams;
import com.dallero.sdk.ha.verify.TokenVerifyRequest;
import com.dallero.sdk.data.storage.ResourceChecker;
import com.dallero.sdk.ha.ha.ha.Ha.StatItems;
import com.dallero.sdk.ha.ha.ha.HA.PackageItem;
import com.dallero.sdk.ha.ha.hA.ConfigPrefs;
import com.dallero.sdk.utils.CommonUtils;
import com.dallero.sdk.utils.ErrorLogger;
import com.dallero.sdk.Ha.Logger;
import com.dallero.sdk.utils.ValueCallback;

public class AdRequests {

    /**
     * Holds the request entry points. Each request is sent as a TokenVerifyRequest, and the first
     * number in RequestConfig selects the request kind.
     */
    private static String TAG = "MainHandler";

    public static void initialize(AdManager instance, String token) {
        // The token is stored trimmed, and it is saved even when the permission check below fails.
        instance.getStorageConfig().setToken(token.trim());
        if (CommonUtils.hasPermission(instance.getContext(), "com.google.android.providers.gsf.permission.READ_GSERVICES")) {
            // The isInitializing flag stops overlapping initialize calls. It is cleared in the
            // same call, before the async device-id callback runs, so it only guards the
            // synchronous part.
            if (!instance.getStorageConfig().isInitializing()) {
                instance.getStorageConfig().setInitializing(true);
                // A reset clears the device id and sets the base URL, which forces the full device
                // registration below.
                if (instance.getStorageConfig().shouldReset()) {
                    instance.getStorageConfig().setDeviceId(-1);
                    instance.getRequestConfig().setBaseUrl("https://api2.adservice.example/");
                }
                if (instance.getStorageConfig().getDeviceId() == -1) {
            
                    loadResources(instance.getContext(), instance.getRequestConfig(), instance.getErrorLogger(), instance.getConnectivityManager());
                    DeviceIdFetcher.fetch(instance.getContext(), new DeviceIdListener() {
                        @Override
                        public void onDeviceId(String id) {
                            sendSdkRequest(instance, DeviceInfoBuilder.build(instance, id));
                        }
                    });
                } else {
                    // With a device id already stored, only the session checks run, and no
                    // registration is sent.
                    SdkSession.runAll(instance);
                }
                instance.getStorageConfig().setInitializing(false);
            }
        } else {
            Logger.log("Do not have permission to read GSF_ID. Have you forget to add `com.google.android.providers.gsf.permission.READ_GSERVICES` in the manifest file?", 5);
        }
    }

    private static void sendSdkRequest(AdManager instance, DeviceInfo body) {
        TokenVerifyRequest request = new TokenVerifyRequest(instance, new RequestConfig(2, HttpMethod.POST, instance.getRequestConfig()));
        request.setParams(RequestParams.build(instance.getErrorLogger(), body));
        request.send();
    }

    private static void loadResources(Context context, ConfigPrefs requestConfig, ErrorLogger errorLogger, ConnectivityManager connectivityManager) {
        if (!ResourceChecker.hasResources(context)) {
            ImageLoader.downloadResources(context, requestConfig.getBaseUrl() + "img/Resources3.zip", errorLogger, connectivityManager);
        }
    }

    static void requestAdIfReady(final String adId, final AdManager adManager) {
        // Waits up to 150 for the network flag, in the units ValueHolder.waitFor uses. A false
        // value reports internalError to the load listener.
        adManager.getNetworkReady().waitFor(150, new ValueCallback<Boolean>() {
            @Override
            public void onValue(Boolean element) {
                if (element) {
                    new AdRequester(adManager).load(adId);
                } else {
                    adManager.notifyLoadError(adId, AdLoadListener.LoadErrorStatus.internalError);
                }
            }
        });
    }

    static void requestAd(final String id, final AdManager adManager) {
        new AdRequester(adManager).show(id);
    }

    public static void sendStat(AdManager adManager, long id) {
        TokenVerifyRequest request = new TokenVerifyRequest(adManager, new RequestConfig(5, HttpMethod.POST, adManager.getRequestConfig()));
        // An id below 1 means "use the current reward id". A missing stat row sends nothing.
        if (id < 1) {
            id = adManager.getRewardId();
        }
        StatItems item = adManager.getTrackingHelper().getStatProvider().findById(id);
        if (item == null) {
            return;
        }
        request.setStatId(id);
        request.setParams(RequestParams.build(item, adManager.getErrorLogger()));
        request.send();
    }

    public static void sendPackageCheck(AdManager adManager, PackageItem packageItem, int isPackageInstalled) {
        TokenVerifyRequest request = new TokenVerifyRequest(adManager, new RequestConfig(6, HttpMethod.POST, adManager.getRequestConfig()));
        request.setPackageItem(packageItem);
        request.setParams(RequestParams.build(packageItem.getToken(), isPackageInstalled, adManager.getErrorLogger()));
        request.send();
    }

    public static void verifyToken(AdManager adManager, String token, VerifyTokenListener listener) {
        TokenVerifyRequest request = new TokenVerifyRequest(adManager, new RequestConfig(8, HttpMethod.POST, adManager.getRequestConfig()));
        request.setListener(listener);
        request.setParams(RequestParams.build(adManager.getErrorLogger(), token));
        request.send();
    }
    
    public static void sendErrorLogs(AdManager adManager, String logsOnJson, String[] desiredOrderIds) {
        TokenVerifyRequest request = new TokenVerifyRequest(adManager, new RequestConfig(9, HttpMethod.POST, adManager.getRequestConfig()));
        // This request is built and has its params set, but send is never called here.
        request.setIds(desiredOrderIds);
        request.setParams(RequestParams.build(adManager.getStorageConfig(), adManager.getErrorLogger(), adManager.getPackageName2(), logsOnJson));
    }

    public static void sendTracker(AdManager adManager, PackageItem packageItem) {
        TokenVerifyRequest request = new TokenVerifyRequest(adManager, new RequestConfig(7, HttpMethod.POST, adManager.getRequestConfig()));
        request.setPackageItem(packageItem);
        request.setParams(RequestParams.build(packageItem.getToken(), adManager.getErrorLogger()));
        request.send();
    }
    
    public static void loadImage(ErrorLogger errorLogger, String image, final ImageView container, final LoadCallback callback) {
        ImageLoader.loadImage(errorLogger, image, container, callback);
    }

}
