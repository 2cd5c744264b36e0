package com.dallero.sdk.ad.request;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dallero.sdk.ADView.ADUtils.ADResultListener;
import com.dallero.sdk.ADView.ADUtils.VerifyTokenListener;
import com.dallero.sdk.ad.core.DeviceInfoCollector;
import com.dallero.sdk.ads.ImageLoader;
import com.dallero.sdk.ads.SessionTracker;
import com.dallero.sdk.ad.loader.AdLoader;
import com.dallero.sdk.ad.loader.AdModel;
import com.dallero.sdk.common.AdDatabase;
import com.dallero.sdk.common.AdItem;
import com.dallero.sdk.common.AppConfig;
import com.dallero.sdk.common.DeviceInfo;
import com.dallero.sdk.common.ErrorLogger;
import com.dallero.sdk.common.NetworkChecker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Entry point for SDK initialization, ad requests, statistics and image
 * loading. Ads are loaded by {@link AdLoader}, server calls go through
 * {@link SystemRequest} and images through {@link ImageLoader}.
 */
public class AdDispatcher {

    /**
     * Request an advertisement.
     * @param activity          your Activity
     * @param advId             the ad id
     * @param runOnAdAvailable  if true, a valid cached ad is only reported as available instead of being shown
     * @param adResultListener  it will return the result
     * @param isTest            it tells the server if this is for testing or not
     * @return a new AdLoader, or null when no device id is available
     */
    public static AdLoader requestAd(Activity activity, int advId, boolean runOnAdAvailable, ADResultListener adResultListener, boolean isTest) {
        // A device id of -1 means initialization has not stored an id yet, so the listener gets
        // internalError and the loading flag is cleared.
        if (DeviceInfo.getDeviceId(activity) == -1){
            adResultListener.onAdResult(ADResultListener.ADResult.internalError,null);
            DeviceInfo.setAdLoading(activity,false);
            return null;
        }

        AdDatabase adDatabase = new AdDatabase(activity);
        AdModel adModel = adDatabase.getAd(advId);
        if (adModel != null){
            // Checking validity also deletes a stale ad, so a fresh one is always requested after
            // that.
            boolean shouldLoadNewAd = !isCachedAdValid(activity, adDatabase, adModel);
            if (!shouldLoadNewAd){
                if (runOnAdAvailable){
                    // Only the cached ad's token is reported; the ad itself is not shown.
                    adResultListener.onAdResult(ADResultListener.ADResult.adAvailable,adModel.getToken());
                    DeviceInfo.setAdLoading(activity,false);
                } else {
                    AdLoader.showCached(activity, advId, false, adModel.getId(),adModel.getContent(), adResultListener, isTest,adModel.getToken());
                }
            } else {
                AdLoader.request(activity, advId, runOnAdAvailable, adResultListener, isTest);
            }
        }else {
            AdLoader.request(activity, advId, runOnAdAvailable, adResultListener, isTest);
        }
        // The returned loader is a new instance, separate from the static loading calls above.
        return new AdLoader();
    }

    /** Returns whether the cached ad is still fresh; a stale ad is deleted from the database. */
    private static boolean isCachedAdValid(Activity activity, AdDatabase adDatabase, AdModel adModel) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
        String currentDate = dateFormat.format(new Date());
        try {
            Date dbDateTime = dateFormat.parse(adModel.getSaveDate());
            Date currDateTime = dateFormat.parse(currentDate);

            int[] diff = ErrorLogger.getDateDifference(dbDateTime,currDateTime);
            // Index 2 of the difference is used as the hour count; an ad saved 5 hours ago is kept
            // when the cache limit is 5 or more.
            int diffHours = diff[2];

            if (diffHours <= AppConfig.getAdCacheHours(activity)) {
                return true;
            }
            adDatabase.deleteAd(adModel.getId());
            return false;
        } catch (ParseException e) {
            Log.e("DALLERO", "<<<------ Exception on Ad : Error 16100 ------>>>");
            ErrorLogger.log(activity,e);
            // A save date that cannot be parsed counts as stale, but the ad is not deleted.
            return false;
        }
    }

    // Sends the ad's view and action statistics to the server
    /**
     * @param context     the context of your activity
     * @param adId        the ad id
     * @param storagesId  the multimedia id
     * @param bid         the bid sent to the server
     * @param verifyToken the verify token
     */
    public static void sendStat(Context context, int adId, int storagesId, int bid,String verifyToken) {
        SystemRequest request = new SystemRequest(context);
        request.setRequestType(2);
        request.setParameters(JsonRequestBuilder.buildStatBody(context, adId, storagesId, bid, verifyToken));
        request.send();
    }

    // Sends the installation statistics of an advertised app to the server
    /**
     * @param context your activity context
     * @param item packName, adId, etc all collected data
     */
    public static void sendInstall(Context context , AdItem item){
        SystemRequest request = new SystemRequest(context);
        request.setRequestType(3);
        request.setItem(item);
        request.setParameters(JsonRequestBuilder.buildInstallBody(context,item));
        request.send();
    }

    // Sends the SDK logs to the server; the synced logs are removed afterwards
    /**
     * @param context  your activity context
     * @param errorLog  Description of the problem
     * @param syncIds   A list of `sync id``s
     */
    public static void sendSyncIds(Context context,String errorLog,String[] syncIds){
        SystemRequest request = new SystemRequest(context);
        request.setRequestType(4);
        // The sync ids are kept on the request so those log rows are deleted only after the server
        // confirms.
        request.setSyncIds(syncIds);
        request.setParameters(JsonRequestBuilder.buildErrorBody(context,errorLog));
        request.send();
    }

    /**
     * @param context the context of your activity
     * @param item the uninstalled app's adId, packName, etc.
     */
    public static void sendUninstall(Context context,AdItem item){
        SystemRequest request = new SystemRequest(context);
        request.setRequestType(6);
        request.setItem(item);
        request.setParameters(JsonRequestBuilder.buildUninstallBody(context,item));
        request.send();
    }

    /**
     * @param context the context of your activity
     * @param path Picture url
     * @param imageView Where the image is applied
     */
    public static void showImage(Context context , String path,ImageView imageView){
        ImageLoader.loadImageInto(context,path,imageView,true,null,false);
    }

    public static void showImageWithoutCache(Context context , String path,ImageView imageView){
        ImageLoader.loadImageInto(context,path,imageView,false,null,false);
    }

    public static void showImageWithProgress(Context context , String path,ImageView imageView,ProgressBar progressBar,boolean isCircular){
        ImageLoader.loadImageInto(context,path,imageView,true,progressBar,isCircular);
    }

    /**
     * @param context the context of your activity
     * @param requestVerifyToken request token
     * @param verifyTokenListener the result listener
     */
    public static void verifyToken(Context context,String requestVerifyToken,VerifyTokenListener verifyTokenListener){
        SystemRequest request = new SystemRequest(context);
        request.setRequestType(5);
        request.setVerifyTokenListener(verifyTokenListener);
        request.setParameters(JsonRequestBuilder.buildVerifyBody(context,requestVerifyToken));
        request.send();
    }


    /**
     * @param activity your activity
     * @param advId the app's public key, stored as the SDK token
     */
    public static void initialize(Activity activity, String advId) {
        // The token must be stored before the device info is collected and the session started,
        // since later requests read it back.
        DeviceInfo.setToken(activity,advId);

        // The resource archive is fetched only when the device is online; no retry happens here.
        downloadResources(AppConfig.getBaseUrl(activity) + "img/Resources2.zip",activity);

        DeviceInfoCollector.collectDeviceInfo(activity,advId);
        startSession(activity,advId);
    }

    private static void startSession(Activity activity, String advId) {
        SessionTracker.start(activity,advId);
    }

    public static void sendDeviceInfo(Activity activity,String brand, String model, String serial, String version, String sdk,
                                      int screenW, int screenH, double screenSize, String operatorName){
        SystemRequest request = new SystemRequest(activity);
        request.setRequestType(1);
        request.setParameters(JsonRequestBuilder.buildDeviceInfo(activity,brand,model,serial,version,sdk,screenW,screenH,
                screenSize,operatorName));
        request.send();
    }

    private static void downloadResources(String link,Context context) {
        boolean isOffline = NetworkChecker.isOffline(context);
        if (!isOffline){
            ImageLoader.fetchIfOnline(context,link);
        }
    }

}
