/*
 * Coordinates ad loading and showing through one process-wide instance that keeps one load
 * listener, one result listener and the current ad unit. loadAd lists unit ids in loadingUnits so
 * a unit is not loaded twice; notifyLoadSuccess and notifyLoadError remove the id and forward to
 * the load listener. showAd allows one show at a time through adInProcess. notifyResultWithData
 * clears that flag for every result except adViewCompletely, which instead marks the view complete
 * for rewardReady.
 */
package com.dallero.sdk.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dallero.sdk.ADView.ADUtils.ADResultListener;
import com.dallero.sdk.ADView.ADUtils.AdLoadListener;
import com.dallero.sdk.ADView.ADView;
import com.dallero.sdk.View.Image.OnWebFinishListener;
import com.dallero.sdk.View.Image.WebLayout;
import com.dallero.sdk.data.core.loader.AdLoader;
import com.dallero.sdk.model.AdObject;
import com.dallero.sdk.model.AdType;
import com.dallero.sdk.utils.ErrorReporter;
import com.dallero.sdk.utils.storage.AdSettings;
import com.dallero.sdk.utils.storage.AdStorage;
import com.dallero.sdk.unit.data.AdUnit;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class AdManager {

    private static AdManager instance = null;

    private AdLoadListener loadListener;
    private ADResultListener resultListener;
    private Context context;
    private AdUnit adUnit;
    private AdObject adObject;
    private WebLayout webLayout;

    private boolean closeEnabled = false;
    private boolean adInProcess = false;
    private boolean adViewCompleted = false;
    private long startTime;
    /**
     * A Vector, so each add, remove and indexOf call on the list is synchronized.
     */
    private Vector<String> loadingUnits = new Vector<>();

    private AdManager() {
    }

    /**
     * Only the first caller's context is kept; contexts passed later are ignored.
     */
    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager();
            instance.context = context;
            Logger.print("singleton is null");
        }

        return instance;
    }

    /**
     * A unit already in loadingUnits counts as stale once the time since the stored last load time
     * exceeds AdSettings' load timeout. For example, with a timeout of 30, a difference of 45
     * drops the entry and the load goes ahead, while a difference of 20 only logs the call.
     */
    public void loadAd(final String unitId, final AdLoadListener listener) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
        String lastTime = AdSettings.getLastLoadTime(instance.context);
        String nowTime = dateFormat.format(new Date());

        // If either time string fails to parse, the stale check is skipped and a listed unit stays
        // blocked.
        try {
            int indexOfPrevLoad = loadingUnits.indexOf(unitId);
            long delta = ErrorReporter.getTimeDifference(dateFormat.parse(lastTime), dateFormat.parse(nowTime));
            if (indexOfPrevLoad > -1 && delta > AdSettings.getLoadTimeout(instance.context)) {
                loadingUnits.remove(indexOfPrevLoad);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (loadingUnits.indexOf(unitId) < 0) {
            // All units share one last load time, so loading any unit restarts the timeout for
            // every other unit still listed.
            AdSettings.setLastLoadTime(instance.context, nowTime);
            instance.adViewCompleted = false;
            loadingUnits.add(unitId);
            // This replaces any earlier listener, so pending loads of other units report to this
            // one.
            instance.loadListener = listener;
            AdLoader.loadAd(instance.context, unitId, instance.loadListener, instance);
        } else {
            Logger.print(unitId + "-->" + loadingUnits.indexOf(unitId));
            Logger.log("Load Ad: Ad is in process", 5);
        }
    }

    public void showAd(String unitId, boolean enableClose, ADResultListener listener) {
        // The guard ignores unitId, so showing any unit is refused until a result other than
        // adViewCompletely arrives.
        if (!instance.adInProcess) {
            instance.adInProcess = true;
            instance.closeEnabled = enableClose;
            instance.resultListener = listener;
            AdLoader.showAd(instance.context, unitId, instance.resultListener, instance);
        } else {
            Logger.log("Show Ad: Ad is in process", 5);
        }
    }

    public void notifyLoadError(String unitId, AdLoadListener.LoadErrorStatus errorStatus) {
        if (loadingUnits != null) {
            if (loadingUnits.indexOf(unitId) > -1) {
                loadingUnits.remove(unitId);
            }
        }
        // loadAd must have set loadListener before this runs.
        instance.loadListener.onLoadError(unitId, errorStatus);
    }

    public void notifyLoadSuccess(String unitId, String token) {
        if (loadingUnits != null) {
            if (loadingUnits.indexOf(unitId) > -1) {
                loadingUnits.remove(unitId);
            }
        }
        instance.loadListener.onAdReady(unitId, token);
    }

    public void notifyResult(ADResultListener.ADResult result) {
        notifyResultWithData(result, null);
    }

    /**
     * adViewCompletely keeps the show in progress and every other result ends it. If no result
     * listener is set, or the listener throws, the failure is reported through ErrorReporter with
     * the result's name instead of being thrown.
     */
    public void notifyResultWithData(ADResultListener.ADResult result, String token) {
        try {
            if (ADResultListener.ADResult.adViewCompletely.equals(result)) {
                instance.adViewCompleted = true;
            } else {
                setAdInProcess(false);
            }
            instance.resultListener.onAdResult(result, token);
        } catch (NullPointerException e) {
            ErrorReporter.reportMessage(instance.context, "call back error->" + result.name());
        } catch (Exception e) {
            ErrorReporter.reportMessage(instance.context, "call back error->" + result.name());
        }
    }

    public void setAdUnit(AdUnit adUnit) {
        instance.adUnit = adUnit;
    }

    public AdUnit getAdUnit() {
        return instance.adUnit;
    }

    public WebLayout getWebLayout() {
        return webLayout;
    }

    public AdObject getAdObject() {
        return adObject;
    }

    public long getStartTime() {
        return instance.startTime;
    }

    public void setStartTime(long time) {
        instance.startTime = time;
    }

    public void setAdObject(AdObject adObject) {
        this.adObject = adObject;
    }

    public boolean isAdInProcess() {
        return instance.adInProcess;
    }

    public void setAdInProcess(boolean adInProcess) {
        instance.adInProcess = adInProcess;
    }

    /**
     * For REWARD units whose type is not 0, the unit's value is passed only if adViewCompletely
     * arrived since the last loadAd that went ahead; otherwise "0" is passed. A null unit, type or
     * listener is logged instead of thrown.
     */
    public void rewardReady() {
        try {
            if (instance.adUnit.getType().equals(AdType.REWARD)) {
        // 0: reward is given whether or not the ad was viewed completely
                if (instance.adUnit.getAdType() == 0) {
                    instance.resultListener.onRewardReady(instance.adUnit.getValue());
                } else {
                    if (instance.adViewCompleted) {
                        instance.resultListener.onRewardReady(instance.adUnit.getValue());
                    } else {
                        instance.resultListener.onRewardReady("0");
                    }
                }
            }
        }catch (NullPointerException n){
            Logger.log("Reward is null",5);
        }
    }

    public void showWebLayout(final Context context, final AdObject adObject) {
        AdStorage.prepare(context);
        // Built with the singleton's stored context; the context argument only feeds
        // AdStorage.prepare.
        instance.webLayout = new WebLayout(
                instance.context,
                adObject.getOrientation(),
                adObject,
                instance);

        instance.webLayout.setOnWebFinishListener(
                new OnWebFinishListener() {
                    @Override
                    public void onWebFinish() {
                        Logger.trace("<<<<<<< Load Finished !!!! >>>>>>> ", 1);
                        Intent intent = new Intent(instance.context, ADView.class);
                        Bundle extra = new Bundle();
                        // The ad travels as a Parcelable, so AdObject's write order and read order
                        // must stay matched.
                        extra.putParcelable("KEY_AD_OBJECT", adObject);
                        // Read from the current ad unit when the web content finishes, not when
                        // showWebLayout was called.
                        extra.putBoolean("closeEnable", instance.getAdUnit().isCloseEnable());
                        intent.putExtra("bundle", extra);
                        instance.context.startActivity(intent);

                    }
                });
    }
}
