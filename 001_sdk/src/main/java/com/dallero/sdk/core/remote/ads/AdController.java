/*
 * Serves a host's load and show calls for an ad unit, deciding from the ad cached in the
 * AdManager's database whether a server round trip is needed. loadAd reports a cached ad at once
 * or hands the unit to an AdLoader in mode 1. showAd needs a cached ad and checks its age: a
 * still-valid ad goes to AdLoader mode 3, while a stale one is deleted and mode 2 runs. Results
 * reach the caller through the AdManager's notifyResult, onLoadSuccess and onLoadFailed.
 */
package com.dallero.sdk.core.remote.ads;

import com.dallero.sdk.ads.AdManager;
import com.dallero.sdk.adview.adutils.ADResultListener;
import com.dallero.sdk.download.model.AdObject;
import com.dallero.sdk.utils.AppUtils;
import com.dallero.sdk.utils.ErrorReporter;
import com.dallero.sdk.utils.ListenerChecks;
import com.dallero.sdk.utils.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AdController {

    private AdManager context;

    public AdController(AdManager context) {

        this.context = context;
    }

    /**
     * Returns true while element 2 of AppUtils.splitDuration, taken between the ad's createdAt and
     * now, is strictly below trackTime. A createdAt that cannot be parsed is logged to the
     * reporter and counts as expired. The pattern matches the stamp handleLoadSuccess passes to
     * saveAd.
     */
    private static boolean validateCachedAd(ErrorReporter errorReporter, AdObject advertisement, int trackTime) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
        Date date = new Date();
        String currentDate = dateFormat.format(date);
        String lastDate = advertisement.getCreatedAt();

        //Parse String Dates to Date Type
        Date d1;
        Date d2;
        long[] diff;
        try {
            d1 = dateFormat.parse(lastDate);
            d2 = dateFormat.parse(currentDate);
            diff = AppUtils.splitDuration(d1, d2);
        } catch (ParseException e) {
            Logger.log("<<<------ Exception on Ad : Error 16100 ------>>>", 5);
            errorReporter.logException(e, "AdRequestController", "validateCachedAd");
            return false;
        }
        // Equality counts as expired: with a trackTime of 5, a value of 4 passes and 5 fails.
        long spendTime = diff[2];
        long lifeTime = trackTime;
        if (spendTime < lifeTime) {
            return true;
        } else {
            return false;
        }
    }

    public void loadAd(String unitId) {

        // A null manager returns silently, since there is nowhere to report; a manager that is not
        // ready gets internalError.
        if (!ListenerChecks.isNotNull(context)) {
            return;
        }
        if (!ListenerChecks.isReady(context)) {
            context.notifyResult(ADResultListener.ADResult.internalError);
            return;
        }

        AdObject advertisement = null;
        advertisement = context.getDatabaseHelper().getAdvertisementDao().findAd(unitId);
        if (advertisement != null) {
            // A cached ad ends the load here without any request.
            context.onLoadSuccess(advertisement.getUnitCode(), advertisement.getToken());
        } else {
            AdLoader loader = new AdLoader(unitId, context);
            loader.setAdMode(1);
            loader.load();
        }


    }

    public void showAd(String unitId) {

        if (!ListenerChecks.isNotNull(context)) {
            return;
        }
        if (!ListenerChecks.isReady(context)) {
            context.notifyResult(ADResultListener.ADResult.internalError);
            return;
        }

        AdObject advertisement;

        if((advertisement = context.getDatabaseHelper().getAdvertisementDao().findAd(unitId)) == null){
            Logger.log("There is No Ad Loaded, you must call LoadAd() first.", 5);
            context.notifyResult(ADResultListener.ADResult.noAdReady);
            return;
        }

        boolean adValid = validateCachedAd(context.getCache(), advertisement, context.getTracker().getTrackTime());
        AdLoader loader = new AdLoader(unitId, context);
        if (adValid) {
            // a still valid cached ad is checked with the server before it is shown
            loader.setCallback(advertisement);
            loader.setAdMode(3);
        } else {
            // The stale ad is removed before mode 2 runs, so a later showAd reports noAdReady
            // until an ad is saved again.
            context.getDatabaseHelper().getAdvertisementDao().deleteAd(advertisement.getUnitCode());
            loader.setAdMode(2);

        }
        loader.load();
    }


}
