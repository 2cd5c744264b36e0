/*
 * Public entry points of the SDK for setup, device registration, loading and showing ads, and
 * uploading stats and logs. Each upload method follows one pattern: create a SystemRequest and set
 * a numeric type that ApiEndpoints turns into a URL. It then attaches a JSON body from
 * JsonRequestBuilder plus any extra data and calls verifyConnection. loadAd and showAd both need a
 * stored device id other than -1 and a non-empty token, and both look the ad up in AdDatabase.
 * loadAd downloads only when nothing is cached, while showAd passes a cached ad to AdLoader only
 * while it is within the configured cache time.
 */
package com.dallero.sdk.api.request;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.dallero.sdk.ADView.ADUtils.ADResultListener;
import com.dallero.sdk.ADView.ADUtils.AdLoadListener;
import com.dallero.sdk.ADView.ADUtils.VerifyTokenListener;
import com.dallero.sdk.core.AdController;
import com.dallero.sdk.core.Logger;
import com.dallero.sdk.api.AdEventLogger;
import com.dallero.sdk.api.ResourceDownloader;
import com.dallero.sdk.network.ad.AdLoader;
import com.dallero.sdk.network.ad.AdObject;
import com.dallero.sdk.config.ConfigPrefs;
import com.dallero.sdk.config.DataPrefs;
import com.dallero.sdk.packages.PackageItem;
import com.dallero.sdk.util.AdDatabase;
import com.dallero.sdk.util.ErrorReporter;
import com.dallero.sdk.util.ResourceFiles;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AdApi {

    public static void initializeSdk(Activity activity, String token) {

        // The token is trimmed and stored before the initialized check, so every call overwrites
        // the stored token even when setup is skipped; a null token throws here.
        DataPrefs.setToken(activity, token.trim());
        AdController controller = AdController.getInstance(activity);
        boolean isInitialized = controller.isInitialized();

        if (isInitialized) {
            return;
        }

        // Setup is skipped while the stored initializing flag is true.
        boolean isInitializing = DataPrefs.getInitializing(activity);

        if (isInitializing) {
            return;
        }

        // The download runs only when ResourceFiles reports that a resource is missing.
        downloadResources(activity);

        // The event receives the token as passed in, untrimmed, while DataPrefs holds the trimmed
        // copy.
        AdEventLogger.sendInitEvent(activity, token);

        DataPrefs.setInitializing(activity, false);
    }

    public static void sendDeviceInfo(Activity activity,
                                      String manufactory,
                                      String model,
                                      String serial,
                                      String version,
                                      String apiLevel,
                                      int screenWidth,
                                      int screenHeight,
                                      double screenSize,
                                      String operator) {

        SystemRequest systemRequest = new SystemRequest(activity);
        // Type 1 maps to api/v1/setdeviceid in ApiEndpoints.
        systemRequest.setRequestType(1);

        JSONObject parameters = JsonRequestBuilder
                .buildDeviceInfo(activity,
                        manufactory,
                        model,
                        serial,
                        version,
                        apiLevel,
                        screenWidth,
                        screenHeight,
                        screenSize,
                        operator);

        systemRequest.setParameters(parameters);

        systemRequest.verifyConnection();
    }

    private static void downloadResources(Context context) {
        boolean downloadAvailable = ResourceFiles.hasAllResources(context);
        if (!downloadAvailable) {
            // The archive path is appended directly to the base URL, as UrlBuilder does, so the
            // base is expected to end with a slash.
            String url = ConfigPrefs.getSdkBaseUrl(context) + "img/Resources2.zip";
            ResourceDownloader.download(context, url);
        }
    }

    public static void loadAd(Context context,
                              String unitCode,
                              AdLoadListener listener,
                              AdController adController) {

        // A device id of -1 means none is stored yet. The token is checked only once a device id
        // exists, and an empty token also counts as not initialized.
        boolean deviceReady = DataPrefs.getDeviceId(context) != -1;
        boolean tokenReady = deviceReady && !"".equals(DataPrefs.getToken(context));

        if (!deviceReady || !tokenReady) {
            Logger.log("SDK Not Initialized!", Log.WARN);
            adController.setLoadResult(AdLoadListener.LoadErrorStatus.internalError);
            return;
        }

        // A non-null result means an ad for this unit code is already cached, so its load status
        // is reported without starting a download.
        AdObject ad = AdDatabase
                .getInstance(context)
                .getAdvertisementTable()
                .findAd(context, adController, unitCode, 1);

        if (ad == null) {
            AdLoader loader = new AdLoader(context, unitCode, adController);
            // The listener is attached before start so the loader can report its outcome to it.
            loader.setLoadListener(listener);
            loader.start();
        } else {
            adController.setLoadResult(ad.getLoadStatus());
        }
    }

    public static void showAd(Context context,
                              String unitCode,
                              ADResultListener listener,
                              AdController adController) {

        // Uses the same readiness test as loadAd, but reports failure through the ad result
        // instead of the load result.
        boolean readyDevice = DataPrefs.getDeviceId(context) != -1;
        boolean readyToken = readyDevice && !"".equals(DataPrefs.getToken(context));

        if (!readyDevice || !readyToken) {
            Logger.log("SDK Not Initialized!", Log.WARN);
            adController.setAdResult(ADResultListener.ADResult.internalError);
            return;
        }

        AdObject downloadedAd = AdDatabase
                .getInstance(context)
                .getAdvertisementTable()
                .findAd(context, adController, unitCode, 1);

        if (downloadedAd != null) {
            AdLoader loader = new AdLoader(context, unitCode, adController);
            loader.setResultListener(listener);
            // If the cached ad is too old, isAdValid deletes it and the loader still starts, but
            // with no ad set.
            if (isAdValid(context, downloadedAd, adController)) {
                loader.setAd(downloadedAd);
            }
            loader.start();
        } else {
            Logger.log("There is No Ad Loaded, you must call LoadAd() first.", Log.WARN);
            adController.setAdResult(ADResultListener.ADResult.noAdReady);
        }
    }

    /**
     * Measures the ad's age from its stored date string to now and compares element 2 of
     * getTimeDifference with the cache time. An age equal to the limit still counts as valid: with
     * diff[2] at 30 and getCacheTime returning 30 the ad stays, at 31 it is deleted. Formatting
     * now and parsing it back drops milliseconds, so both dates share one precision. A stored date
     * that fails to parse sets internalError on the controller and returns false without deleting
     * the ad.
     */
    private static boolean isAdValid(Context context, AdObject ad, AdController controller) {
        // With no fixed locale, the default one is used.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
        String currentDate = sdf.format(new Date());

        Date downloadDate;
        Date currentUseDate;

        try {
            downloadDate = sdf.parse(ad.getDate());
            currentUseDate = sdf.parse(currentDate);
            long[] diff = ErrorReporter.getTimeDifference(downloadDate, currentUseDate);

            int validityTime = ConfigPrefs.getCacheTime(context);
            boolean valid = diff[2] <= validityTime;

            if (!valid) {
                AdDatabase
                        .getInstance(context)
                        .getAdvertisementTable()
                        .deleteAd(ad.getAdId());
            }

            return valid;

        } catch (ParseException e) {
            Logger.log("<<<------ Exception on Ad : Error 16100 ------>>>", Log.WARN);
            ErrorReporter.report(context, e);
            controller.setAdResult(ADResultListener.ADResult.internalError);

            return false;
        }
    }

    public static void sendStat(Context context, long code) {
        SystemRequest systemRequest = new SystemRequest(context);
        systemRequest.setRequestType(2);
        // The code is kept on the request as its request time and is also the id buildAdInfo uses
        // to look up the stat row.
        systemRequest.setRequestTime(code);

        JSONObject parameters = JsonRequestBuilder
                .buildAdInfo(context, code);

        systemRequest.setParameters(parameters);

        systemRequest.verifyConnection();
    }

    public static void sendInstallStat(Context context, PackageItem packet) {
        SystemRequest systemRequest = new SystemRequest(context);
        systemRequest.setRequestType(3);
        // The package item is kept on the request as well as being written into the JSON body.
        systemRequest.setItem(packet);

        JSONObject parameters = JsonRequestBuilder
                .buildPrizeRequest(context, packet);

        systemRequest.setParameters(parameters);

        systemRequest.verifyConnection();
    }

    /*This Api verify Ad token*/
    public static void verifyToken(Context context, String verifyToken, VerifyTokenListener listener) {
        SystemRequest request = new SystemRequest(context);
        // Type 5 maps to api/token-valid, the only endpoint here outside api/v1; the listener is
        // attached to the request.
        request.setRequestType(5);
        request.setVerifyTokenListener(listener);

        JSONObject parameters = JsonRequestBuilder.buildVerifyTokenRequest(context, verifyToken);
        request.setParameters(parameters);

        request.verifyConnection();
    }

    // this api sends sdk log
    public static void sendSdkLog(Context context, String errors, String[] errorSrcCodes) {

        SystemRequest request = new SystemRequest(context);
        request.setRequestType(4);
        // The error source codes go on the request separately; the JSON body carries only the
        // errors string.
        request.setSyncIds(errorSrcCodes);

        JSONObject parameters = JsonRequestBuilder.buildErrorLog(context, errors);
        request.setParameters(parameters);

        request.verifyConnection();
    }

    public static void sendRemoveStat(Context context, PackageItem pack) {
        SystemRequest systemRequest = new SystemRequest(context);
        // Type 6 maps to api/v1/setremovestat.
        systemRequest.setRequestType(6);
        systemRequest.setItem(pack);

        JSONObject parameters = JsonRequestBuilder
                .buildUninstallRequest(context, pack);

        systemRequest.setParameters(parameters);

        systemRequest.verifyConnection();
    }
}
