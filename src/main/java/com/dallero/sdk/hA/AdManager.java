/*
 * Keeps one process-wide AdManager that holds the SDK's shared helpers and the state of the ad
 * being loaded or shown. getInstance builds the helpers once from the application context. loadAd
 * and showAd check that a device id and a token are stored, then hand off to AdRequests, which
 * reports back through notifyAdReady, notifyLoadError and notifyResult. pendingAdIds blocks a
 * second load of the same id until that load is answered or the configured interval has passed,
 * and adInProcess blocks a second show until a closing or failing result clears it. startAdView
 * prepares a WebAdController and launches ADView once it is ready, and release drops the
 * singleton.
 */
package com.dallero.sdk.hA;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.dallero.sdk.adview.ADView;
import com.dallero.sdk.adview.adutils.ADResultListener;
import com.dallero.sdk.adview.adutils.AdLoadListener;
import com.dallero.sdk.ha.hA.AdUnit;
import com.dallero.sdk.ha.hA.AdObject;
import com.dallero.sdk.ha.request.AdType;
import com.dallero.sdk.ha.ha.ha.AdDatabaseHelper;
import com.dallero.sdk.ha.ha.ha.Ha.StatItems;
import com.dallero.sdk.prefs.ConfigPrefs;
import com.dallero.sdk.prefs.DataStorePrefs;
import com.dallero.sdk.prefs.TimingStore;
import com.dallero.sdk.display.DisplayMetricsHelper;
import com.dallero.sdk.display.image.WebAdController;
import com.dallero.sdk.display.image.WebEventListener;
import com.dallero.sdk.Ha.Utils;
import com.dallero.sdk.Ha.ErrorReporter;
import com.dallero.sdk.Ha.Logger;
import com.dallero.sdk.utils.ValueHolder;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

public class AdManager {
    /**
     * Set by getInstance and cleared by release. Many methods go through this field rather than
     * through this, so they act on whichever object is the current singleton.
     */
    private static AdManager instance = null;
    
    private WebAdController imageLoader;
    private DataStorePrefs trackingConfig;
    private ConfigPrefs requestConfig;
    private DisplayMetricsHelper displayHelper;
    private TimingStore adRequestHelper;
    private AdDatabaseHelper providers;
    private ErrorReporter errorLogger;
    private ConnectivityManager connectivityManager;
    private ValueHolder<Boolean> networkReady;
    private WeakReference<Context> contextRef;
    private boolean rewardEnabled = false;
    /**
     * True from showAd until notifyResult gets a closing or failing result or
     * setAdInProcess(false) is called. While it is true, showAd only logs an error.
     */
    private boolean adInProcess = false;
    /**
     * Set false when a load is accepted and set true by notifyResult for any result outside its
     * closing or failing set. checkReward reads it to decide whether the full reward value is
     * reported.
     */
    private boolean adLoaded = false;
    /**
     * Ids whose load is under way. loadAd adds an id, notifyAdReady and notifyLoadError remove it,
     * and loadAd drops a stale entry once the interval has passed.
     */
    private java.util.Vector<String> pendingAdIds = new Vector<>();
    private AdUnit adConfig;
    private AdObject currentAd;
    /**
     * Id of the stat row that checkReward reads. AdRequests.sendStat also uses it when it is given
     * an id below 1.
     */
    private long rewardId;
    /**
     * Ad load listener what will be called by notifyAdReady or notifyLoadError methods
     */
    private AdLoadListener loadListener;
    /**
     * Ad result listener what will be called by notifyResult method
     */
    private ADResultListener resultListener;

    /**
     * Private, so getInstance is the only way to create an AdManager.
     */
    private AdManager() {
    }

    /**
     * Get client singleton instance
     *
     * @return instance
     */
    public synchronized static AdManager getInstance(Context context) {
        // The first call builds everything. Later calls ignore their context argument and return
        // the same object until release sets this field back to null.
        if (instance == null) {
            instance = new AdManager();
            // Only the application context is kept, through a weak reference, so getContext
            // returns null once that reference is cleared.
            instance.contextRef = new WeakReference<Context>(context.getApplicationContext());
            instance.trackingConfig = new DataStorePrefs(context);
            instance.requestConfig = new ConfigPrefs(context);
            instance.displayHelper = new DisplayMetricsHelper();
            instance.adRequestHelper = new TimingStore(context);
            instance.providers = AdDatabaseHelper.getInstance(context);
            instance.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Starts false. requestAdIfReady waits on this holder and reports a load error if the
            // value it gets is false.
            instance.networkReady = new ValueHolder<>(false);
            instance.errorLogger = ErrorReporter.getInstance(context);
            // Starts a location lookup with the application context, only during this first setup.
            LocationHelper.getLocation(context.getApplicationContext(), instance.errorLogger);
            Logger.logHidden("singleton is null");
        }
        return instance;
    }

    /**
     * Load Ad with listener
     *
     * @param adId     adId
     * @param listener listener
     */
    public void loadAd(final String adId, AdLoadListener listener) {
        // "HH" is the 24-hour field, so times at 01:00 and 13:00 format differently.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        // Time of the last accepted load of any id. It is compared with now so that an id stuck in
        // pendingAdIds can be loaded again.
        String lastDate = requestConfig.getProcessChecker();
        String currentDate = sdf.format(new Date());
        Logger.logHidden("Curdate->" + currentDate);
        Date d1 = null;
        Date d2 = null;
        try {
            // The index is taken before parsing, so a ParseException leaves the id in the list and
            // the check below still treats it as in process.
            int indexId = pendingAdIds.indexOf(adId);
            d1 = sdf.parse(DisplayMetricsHelper.convertDateTime(lastDate));
            d2 = sdf.parse(DisplayMetricsHelper.convertDateTime(currentDate));
            long diff = Utils.secondsBetween(d1, d2);
            // An id stays blocked only while the seconds since the last accepted load are at or
            // below getIntervalProcess. For example, with an interval of 30 and 45 seconds
            // elapsed, the entry is removed and the load goes ahead. The stored time is shared by
            // all ids, so any newer accepted load restarts the clock for every blocked id.
            if (indexId > -1 && diff > requestConfig.getIntervalProcess()) {
                pendingAdIds.remove(indexId);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Only an id that is not already pending is loaded. Every accepted load replaces the
        // timestamp, the adLoaded flag and the listener, so a load for a second id replaces the
        // first id's listener.
        if (pendingAdIds.indexOf(adId) < 0) {
            requestConfig.setProcessChecker(currentDate);
            instance.adLoaded = false;
            pendingAdIds.add(adId);
            instance.loadListener = listener;
            // A device id of -1 or an empty token means initialize has not finished. The error
            // path also removes the id that was just added.
            if (trackingConfig.getDeviceId() == -1 || "".equals(trackingConfig.getToken())) {
                Logger.log("SDK Not Initialized!", Logger.ERROR);
                notifyLoadError(adId, AdLoadListener.LoadErrorStatus.internalError);
                return;
            }
            // The answer comes back later through notifyAdReady or notifyLoadError.
            AdRequests.requestAdIfReady(adId, instance);
        } else {
            Logger.log("Load Ad: Ad is in process", Logger.ERROR);
        }
    }

    /**
     * Show Ad with listener
     *
     * @param adId     adId
     * @param listener listener
     */
    public void showAd(final String adId, final boolean rewardEnabled, ADResultListener listener) {
        // Only one show runs at a time. The not-initialized path below reports internalError,
        // which notifyResult treats as closing, so that path clears the flag again.
        if (!instance.adInProcess) {
            instance.adInProcess = true;
            instance.rewardEnabled = rewardEnabled;
            instance.resultListener = listener;
            if (trackingConfig.getDeviceId() == -1 || "".equals(trackingConfig.getToken())) {
                Logger.log("SDK Not Initialized!", Logger.ERROR);
                notifyResult(ADResultListener.ADResult.internalError);
                return;
            }
            // Unlike loadAd, this does not wait on the network flag.
            AdRequests.requestAd(adId, instance);
        } else {
            Logger.log("Show Ad: Ad is in process", Logger.ERROR);
        }
    }

    /**
     * Notify result of Ad
     *
     * @param error error code
     */
    public void notifyLoadError(final String adId, final AdLoadListener.LoadErrorStatus error) {
        // Removing the id lets the same id be loaded again at once.
        if (pendingAdIds != null) {
            if (pendingAdIds.indexOf(adId) > -1) {
                pendingAdIds.remove(adId);
            }
        } 
        // A show error can come in a run where no loadAd has set a listener.
        if (instance.loadListener != null) {
            // The null check covers a run in which no loadAd has set a listener.
            instance.loadListener.onLoadError(adId, error);
        }
    }

    /**
     * Notify result of Ad
     *
     * @param adId adId
     * @param json json object
     */
    public void notifyAdReady(final String adId, String json) {
        // The pending entry is cleared before the listener runs, so the listener may call loadAd
        // for the same id again.
        if (pendingAdIds != null) {
            if (pendingAdIds.indexOf(adId) > -1) {
                pendingAdIds.remove(adId);
            }
        }
        instance.loadListener.onAdReady(adId, json);
    }

    /**
     * notify result of Ad
     *
     * @param error error
     */
    public void notifyResult(final ADResultListener.ADResult error) {
        // Same as the two-argument form, with a null rewardType.
        notifyResult(error, null);
    }

    /**
     * Notify result and call resultListener.onAdResult
     *
     * @param error error
     */
    public void notifyResult(final ADResultListener.ADResult error, final String rewardType) {
        try {
            // These results end the show and free showAd for the next call. Any other result
            // counts as a loaded ad and leaves adInProcess set.
            if (error == ADResultListener.ADResult.adVideoClosedOnView ||
                    error == ADResultListener.ADResult.skipAndClosed ||
                    error == ADResultListener.ADResult.badTokenUsed ||
                    error == ADResultListener.ADResult.internalError ||
                    error == ADResultListener.ADResult.tokenExpired ||
                    error == ADResultListener.ADResult.noAdReady ||
                    error == ADResultListener.ADResult.noInternetAccess) {
                setAdInProcess(false);
            } else {
                instance.adLoaded = true;
            }
            // Called after the flags change, so the listener sees the new state. Any exception
            // here, including one from a null listener, ends in the empty catch blocks below.
            instance.resultListener.onAdResult(error, rewardType);
        } catch (NullPointerException e) {
        } catch (Exception e) {
        }
    }

    public ValueHolder<Boolean> getNetworkReady() {
        return networkReady;
    }

    public TimingStore getRequestHelper() {
        return adRequestHelper;
    }

    public ConnectivityManager getConnectivityManager() {
        return connectivityManager;
    }

    public ConfigPrefs getRequestConfig() {
        return instance.requestConfig;
    }

    public DataStorePrefs getStorageConfig() {
        return this.trackingConfig;
    }

    public DisplayMetricsHelper getDisplayHelper() {
        return displayHelper;
    }

    public Context getContext() {
        // Returns null once the weak reference has been cleared.
        return contextRef.get();
    }

    public AdDatabaseHelper getTrackingHelper() {
        return providers;
    }

    public ErrorReporter getErrorLogger() {
        return errorLogger;
    }

    public void setAdConfig(AdUnit adConfig) {
        instance.adConfig = adConfig;
    }

    public AdUnit getAdConfig() {
        return instance.adConfig;
    }

    public WebAdController getImageLoader() {
        return imageLoader;
    }
    
    public AdObject getCurrentAd() {
        return currentAd;
    }

    public long getRewardId() {
        return instance.rewardId;
    }

    public void setRewardId(final long id) {
        instance.rewardId = id;
    }

    public void setCurrentAd(final AdObject ad) {
        this.currentAd = ad;
    }

    public void setAdInProcess(boolean adInProcess) {
        instance.adInProcess = adInProcess;
    }
    
    public String getPackageName() {
        return instance.contextRef.get().getPackageName();
    }
    
    public void checkReward() {
        try {
            // adConfig, the stat row for rewardId and resultListener are all read here. If any of
            // them is null, the NullPointerException is caught, only logged, and no reward is
            // reported.
            AdType type = instance.adConfig.getType();
            StatItems stat = instance.getTrackingHelper().getStatProvider().findById(rewardId);
            // True when the row marks a forced click, or when skip was clicked with an action code
            // other than 3. For example, isForceClick 0, actionCode 2 and skipClicked 1 give true,
            // while actionCode 3 with the same values gives false.
            boolean notSkipped = stat.getIsForceClick() == 1 || (stat.getActionCode() != 3 && stat.getSkipClicked() == 1) ? true : false;
            // Only REWARD ads report anything. An ad type of 0 always gets the configured value.
            // Otherwise the value is withheld as "0" only when no result has marked the ad loaded
            // and notSkipped is false.
            if (type.equals(AdType.REWARD)) {
                if (instance.adConfig.getAdType() == 0) {
                    instance.resultListener.onRewardReady(instance.adConfig.getValue());
                } else if (!instance.adLoaded && !notSkipped) {
                    instance.resultListener.onRewardReady("0");
                } else {
                    instance.resultListener.onRewardReady(instance.adConfig.getValue());
                }
            }
        } catch (NullPointerException e) {
            Logger.log("Reward is null", Logger.ERROR);
        }
    }
    
    /**
     * Drops the listeners, the pending loads and the current ad, closes the database and forgets
     * the singleton, so the next getInstance starts afresh.
     */
    public void release() {
        pendingAdIds.clear();
        loadListener = null;
        resultListener = null;
        currentAd = null;
        adConfig = null;
        imageLoader = null;
        // The database helper is closed here. Objects still holding the old AdManager keep
        // pointing at the closed helper, while the next getInstance opens a new one.
        providers.close();
        instance = null;
    }

    public void startAdView(final AdObject ad) {
        // The start is marked in TimingStore before the controller begins loading the ad.
        adRequestHelper.markStart();
        // Replaces any earlier controller. getImageLoader returns this one.
        instance.imageLoader = new WebAdController(instance.getContext(), ad.getOrientation(), ad, instance);
        instance.imageLoader.setListener(new WebEventListener() {
            @Override
            public void onReady() {
                Logger.logHiddenAt("<<<<<<< Load Finished !!!! >>>>>>> ", Logger.VERBOSE);
                // Runs when the controller reports ready. FLAG_ACTIVITY_NEW_TASK is required
                // because the activity is started from the application context rather than from an
                // activity.
                Intent intent = new Intent(instance.contextRef.get(), ADView.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                bundle.putParcelable("KEY_AD_OBJECT", ad);
                // closeEnable is read from the adConfig in place when the ad becomes ready, not
                // from the one in place when startAdView was called.
                bundle.putBoolean("closeEnable", instance.getAdConfig().isCloseEnable());
                intent.putExtra("bundle", bundle);
                instance.contextRef.get().startActivity(intent);
            }
        });
    }
    
}
