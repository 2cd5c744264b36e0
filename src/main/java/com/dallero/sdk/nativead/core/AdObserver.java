/*
 * Keeps one process-wide ad loading state. getInstance builds it once from the first context,
 * wiring up the database helper, request manager, data reader, connectivity service and an
 * event-status flag. loadAd records the unit token in a pending list and hands the request to
 * AdRequests. The request side ends the load by calling finishWithAds or finishWithError, which
 * drop the token and notify the stored listener. While a token is pending, a repeat load is
 * blocked until the time since the last load start exceeds the configured process interval. The
 * getters expose these shared objects to the request, reporting and action code.
 */
package com.dallero.sdk.nativead.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;

import com.dallero.sdk.nativead.request.RequestManager;
import com.dallero.sdk.nativead.hA.AdRequests;
import com.dallero.sdk.nativead.core.reader.DataReader;
import com.dallero.sdk.nativead.LoadErrorStatus;
import com.dallero.sdk.nativead.NativeAdLoadingListener;
import com.dallero.sdk.nativead.DalleroNativeAd;
import com.dallero.sdk.nativead.logger.Logger;
import com.dallero.sdk.nativead.hahA.ErrorReporter;
import com.dallero.sdk.nativead.hahA.CommonUtils;
import com.dallero.sdk.nativead.util.DateUtils;
import com.dallero.sdk.nativead.hahA.ValueState;
import com.dallero.sdk.nativead.hahA.ObservableValue;
import com.dallero.sdk.nativead.haha.DatabaseHelper;
import com.dallero.sdk.nativead.storage.prefs.ConfigPrefs;
import com.dallero.sdk.nativead.storage.prefs.SettingsPrefs;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Ad Observer class
 */
public class AdObserver {
    /**
     * Created lazily under the class lock in getInstance; every later call returns this same
     * object and ignores its context argument.
     */
    private static AdObserver instance = null;
    private ConnectivityManager connectivityManager;
    private DatabaseHelper adStore;
    private RequestManager adQueue;
    private NativeAdLoadingListener listener;

    /**
     * Held weakly so the singleton does not keep the context alive; getContext and the ConfigPrefs
     * calls in loadAd therefore receive null once it is released.
     */
    private WeakReference<Context> contextRef;

    private ObservableValue<Boolean> statusFlag;

    private DataReader reader;
    private ErrorReporter errorReporter;
    private String unitCode;
    private boolean loadInProgress = false;
    private boolean loadingEnabled;
    private int loadLimit;
    private String loadingToken;
    /**
     * Tokens of loads that have started but not finished; a token appears here at most once,
     * because loadAd adds it only when it is absent.
     */
    private Vector<String> pendingAds = new Vector<>();

    private AdObserver() {
    }

    /**
     * Returns the singleton instance, creating it on first use.
     *
     * @param context Context Provides access to application specific resources
     * @return Instance of this class
     */
    public static synchronized AdObserver getInstance(Context context) {
        if (instance == null) {
            instance = new AdObserver();
            instance.contextRef = new WeakReference<>(context);

            instance.adStore = DatabaseHelper.getInstance(context);
            instance.adQueue = RequestManager.getInstance();
            instance.reader = DataReader.getInstance(context);

            // The flag is DEFINED only when a positive device id is stored; in both cases its
            // starting value is the stored event status.
            if (SettingsPrefs.getDeviceId(context) > 0)
                instance.statusFlag = new ObservableValue<>(SettingsPrefs.getEventStatus(context),
                        ValueState.DEFINED);
            else
                instance.statusFlag = new ObservableValue<>(SettingsPrefs.getEventStatus(context),
                        ValueState.NOT_DEFINED);


            instance.connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            instance.setUnitCode(context.getPackageName());
            Logger.logDebug("singleton is null");


        }
        return instance;
    }

    public void setErrorReporter(ErrorReporter errorReporter) {
        this.errorReporter = errorReporter;
    }

    public void setLoadingEnabled(boolean loadingEnabled) {
        instance.loadingEnabled = loadingEnabled;
    }

    public void setLoadLimit(int loadLimit) {
        instance.loadLimit = loadLimit;
    }

    @SuppressLint("SimpleDateFormat")
    public void loadAd(String unitUniqueToken, NativeAdLoadingListener loadingListener) {

        Date pDate = null, currentDate = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // One stored timestamp is shared by all tokens and is overwritten by every load that
        // starts, so a pending token is aged against the most recent load start of any token.
        String pTime = ConfigPrefs.getProcessChecker(contextRef.get());
        String cTime = DateUtils.convertDate(sdf.format(new Date()));
        try {
            pDate = sdf.parse(pTime);
            currentDate = sdf.parse(cTime);
            // Example: if token A is pending, diffSeconds returns 300 and the interval setting is
            // 120, A is removed and the check below lets it load again; if the interval is 600, A
            // stays and the caller gets inProcess. If either time fails to parse, nothing is
            // removed.
            int index = pendingAds.indexOf(unitUniqueToken);
            long diff = CommonUtils.diffSeconds(pDate, currentDate);
            // a pending load older than the allowed interval is dropped
            if (index >= 0 && diff > ConfigPrefs.getIntervalProcess(contextRef.get()))
                pendingAds.remove(index);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The time is recorded and the token marked before the request is issued, so a second call
        // for the same token that arrives meanwhile is rejected.
        if (pendingAds.indexOf(unitUniqueToken) < 0) {
            ConfigPrefs.setProcessChecker(contextRef.get(), cTime);
            instance.loadInProgress = true;
            pendingAds.add(unitUniqueToken);
            instance.loadingToken = unitUniqueToken;
            // Only one listener is kept: a load for another token replaces it, and the next finish
            // call reports to the latest listener whichever token it finishes.
            instance.listener = loadingListener;
            AdRequests.requestAdAfterInit(instance, unitUniqueToken);
        } else {
            // A rejected call reports inProcess to its own listener and leaves the stored listener
            // unchanged.
            loadingListener.onLoadError(LoadErrorStatus.inProcess);
            Logger.logDebug("Load Ad: Ad is in process", 5);
        }

    }

    /**
     * Removes the finished token if it is pending, then reports the error to the listener set by
     * the latest loadAd; if no load has set a listener yet, nothing is reported.
     */
    public void finishWithError(String token, LoadErrorStatus errorStatus) {
        if (pendingAds != null && pendingAds.indexOf(token) > -1)
            pendingAds.remove(token);
        if (instance.listener != null)
            instance.listener.onLoadError(errorStatus);
    }

    /**
     * Does the same bookkeeping as finishWithError, but passes the loaded ads list to onAdLoaded.
     */
    public void finishWithAds(String token, List<DalleroNativeAd> ads) {
        if (pendingAds != null && pendingAds.indexOf(token) > -1)
            pendingAds.remove(token);
        if (instance.listener != null)
            instance.listener.onAdLoaded(ads);
    }


    /**
     * Getter method for the status observable
     *
     * @return Event Status Observable flag
     */
    public ObservableValue<Boolean> getStatusFlag() {
        return statusFlag;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }

    public String getUnitCode() {
        return unitCode;
    }

    public int getLoadLimit() {
        return loadLimit;
    }

    /**
     * Getter method for Connectivity Manager
     *
     * @return Connectivity Manager
     */
    public ConnectivityManager getConnectivityManager() {
        return connectivityManager;
    }

    /**
     * Getter method for the context
     *
     * @return Context, or null if it has been released
     */
    public Context getContext() {
        return contextRef.get();
    }

    /**
     * Getter method for the database helper
     *
     * @return DatabaseHelper
     */
    public DatabaseHelper getAdStore() {
        return adStore;
    }

    /**
     * Getter method for the error reporter
     *
     * @return the error reporter
     */
    public ErrorReporter getErrorReporter() {
        return errorReporter;
    }

    public String getLoadingToken() {
        return loadingToken;
    }

    /**
     * Getter method for queue manager
     *
     * @return Queue Manager
     */
    public RequestManager getRequestManager() {
        return adQueue;
    }

    /**
     * Getter method for data reader
     *
     * @return Data reader object
     */
    public DataReader getReader() {
        return reader;
    }
}
