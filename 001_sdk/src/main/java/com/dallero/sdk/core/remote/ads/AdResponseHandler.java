/*
 * Turns the server answers that AdRequest receives into AdManager state and callbacks. A
 * successful load parses the body into an AdObject, caches it with a timestamp and reports
 * onLoadSuccess. A successful show reloads the cached ad, records a stat row and starts display
 * either in the manager or in an ADView activity. Error bodies carry a JSON code that is mapped to
 * a load or show status.
 */
package com.dallero.sdk.core.remote.ads;

import android.content.Context;
import android.content.Intent;

import com.dallero.sdk.ads.AdManager;
import com.dallero.sdk.adstat.StatItems;
import com.dallero.sdk.adview.ADView;
import com.dallero.sdk.adview.adutils.ADResultListener;
import com.dallero.sdk.adview.adutils.AdLoadListener;
import com.dallero.sdk.download.model.AdObject;
import com.dallero.sdk.utils.ListenerChecks;
import com.dallero.sdk.utils.Logger;
import com.dallero.sdk.core.remote.network.ServerResponse;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

class AdResponseHandler {

    /**
     * Returns silently if the manager has no Android context. The show is recorded and tracked
     * before display starts: actionType 0 displays through the manager, and any other value
     * launches ADView with the orientation from the ad config that AdLoader set.
     */
    private static void showAd(AdObject config, String unitId, AdManager context) {

        WeakReference<Context> ctx = new WeakReference<>(context.getContext());
        if (ctx.get() == null)
            return;
        recordShow(config, unitId, context);
        Logger.logIfEnabled(context.getAdConfig().toString(), 1);
        context.getSessionTracker().track("Show");
        if (config.getActionType() == 0) {
            context.startDisplay(config);
        } else {
            Intent startItent = ADView.newIntent(context.getContext(), config, context.getAdConfig().getOrientation());
            context.getContext().startActivity(startItent);
        }

    }

    /**
     * The stat row links unit, ad id, token and test mode as 1 or 0; addStat's return becomes the
     * manager's last ad time, and nothing is stored when the database or stat table is absent.
     */
    private static void recordShow(AdObject config, String unitId, AdManager context) {
        StatItems items = new StatItems();
        items.setUnitCode(unitId);
        items.setAdId(config.getId());
        items.setIsTestMode(context.getTokenStore().isTestMode() ? 1 : 0);
        items.setAdToken(config.getToken());

        if (context.getDatabaseHelper() != null && context.getDatabaseHelper().getStatDao() != null)
            context.setLastAdTime(context.getDatabaseHelper().getStatDao().addStat(items));
    }

    public void requestAd(AdManager context, String unitId) {

        if (!ListenerChecks.isNotNull(context)) {
            return;
        }
        if (!ListenerChecks.isReady(context)) {
            context.notifyResult(ADResultListener.ADResult.internalError);
            return;
        }

        AdObject config = null;
        // findAd may return null here, which is reported as an internal error.
        config = context.getDatabaseHelper().getAdvertisementDao().findAd(unitId);
        if (config == null) {
            context.notifyResult(ADResultListener.ADResult.internalError);
            return;
        }
        context.setAdSettings(config);
        showAd(config, unitId, context);
    }

    public void handleLoadSuccess(String body, String unitId, AdManager context) {
        if (!ListenerChecks.isNotNull(context)) {
            return;
        }
        if (!ListenerChecks.isReady(context)) {
            context.notifyResult(ADResultListener.ADResult.internalError);
            return;
        }

        AdObject newAd = new AdObject().parse(context.getCache(), body);
        newAd.setUnitCode(unitId);
        context.setAdSettings(newAd);

        // The ad is cached under unitId, with a stamp in the dd/M/yyyy HH:mm:ss pattern that
        // AdController.validateCachedAd parses to judge its age.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
        Date date = new Date();
        String currentTime = dateFormat.format(date);
        context.getDatabaseHelper().getAdvertisementDao().saveAd(newAd, currentTime, unitId);
        Logger.logIfEnabled("Success response result", 3);
        context.onLoadSuccess(unitId, newAd.getToken());

    }

    /**
     * An unreadable body fails as internalError; codes 4003, 4007 and 4009 map to noAdReady,
     * adUnitDisabled and appNotFound, and any other code to internalError.
     */
    void handleLoadError(ServerResponse error, String unitId, AdManager context) {

        int errorCode;
        try {
            JSONObject job = new JSONObject(error.getBody());
            errorCode = job.getInt("code");
        } catch (JSONException e) {
            e.printStackTrace();

            context.onLoadFailed(unitId, AdLoadListener.LoadErrorStatus.internalError);
            return;
        }
        switch (errorCode) {
            case 4003:
                context.onLoadFailed(unitId, AdLoadListener.LoadErrorStatus.noAdReady);
                break;

            case 4007:
                context.onLoadFailed(unitId, AdLoadListener.LoadErrorStatus.adUnitDisabled);
                break;

            case 4009:
                context.onLoadFailed(unitId, AdLoadListener.LoadErrorStatus.appNotFound);
                break;

            default:
                context.onLoadFailed(unitId, AdLoadListener.LoadErrorStatus.internalError);
                break;
        }

    }

    /**
     * Only a 404 status looks at the code: 4005 reports tokenExpired and drops the cached ad so
     * the next show finds none, and other codes report internalError. Every parsed error then also
     * reports onLoadFailed with internalError.
     */
    void handleShowError(ServerResponse error, String unitId, AdManager context) {
        int errorCode;
        try {
            JSONObject jObj = new JSONObject(error.getBody());
            errorCode = jObj.getInt("code");
        } catch (JSONException e) {
            e.printStackTrace();
            context.notifyResult(ADResultListener.ADResult.internalError);
            return;
        }

        if (error.getCode() == 404) {
            switch (errorCode) {
                case 4005:
                    context.notifyResult(ADResultListener.ADResult.tokenExpired);
                    if (context.getDatabaseHelper() != null)
                        context.getDatabaseHelper().getAdvertisementDao().deleteAd(unitId);
                    break;
                default:
                    context.notifyResult(ADResultListener.ADResult.internalError);
                    break;
            }
        }
        context.onLoadFailed(unitId, AdLoadListener.LoadErrorStatus.internalError);
    }


}
