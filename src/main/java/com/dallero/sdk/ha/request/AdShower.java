package com.dallero.sdk.ha.request;

import com.dallero.sdk.Ha.ErrorReporter;
import com.dallero.sdk.adview.adutils.ADResultListener;
import com.dallero.sdk.hA.AdManager;
import com.dallero.sdk.ha.hA.AdObject;
import com.dallero.sdk.Ha.Utils;
import com.dallero.sdk.Ha.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * control ad resources
 */

public class AdShower {

    /**
     * contains state info
     */
    private AdManager manager;

    public AdShower(AdManager manager) {
        this.manager = manager;
    }

    /**
     * An ad that is already cached is reported ready at once without any network call.
     */
    public void loadAd(String unitCode) {
        AdObject ad = manager.getTrackingHelper().getAdProvider().findByUnitId(unitCode);
        if(ad != null){
            manager.notifyAdReady(ad.getUnitCode(), ad.getToken());
            return;
        }
        UnitShowController requestController = new UnitShowController(unitCode, manager);
        requestController.setMode(1);
        requestController.show();
    }

    public void showAd(String unitCode) {
        AdObject ad = manager.getTrackingHelper().getAdProvider().findByUnitId(unitCode);
        if(ad == null){
            Logger.log("There is No Ad Loaded, you must call LoadAd() first.", Logger.ERROR);
            manager.notifyResult(ADResultListener.ADResult.noAdReady);
            return;
        }
        // A fresh cached ad is checked with the server by its token (mode 3). A stale one is
        // deleted and goes on as mode 2, a check without a body, answered through the show handlers.
        boolean cachedAdValid = isCachedAdValid(manager.getErrorLogger(), ad,
                manager.getRequestConfig().getCacheTime());

        UnitShowController requestController = new UnitShowController(unitCode, manager);
        if(cachedAdValid){
            requestController.setCachedAd(ad);
            requestController.setMode(3);
        }else{
            //delete ad from db
            manager.getTrackingHelper().getAdProvider().deleteByUnitId(ad.getUnitCode());
            requestController.setMode(2);
        }
        requestController.show();
    }

    /**
     * Uses the same "dd/M/yyyy HH:mm:ss" pattern that AdResponseHandler uses to write the stored
     * time, so the two must change together.
     */
    private static boolean isCachedAdValid(ErrorReporter reporter, AdObject ad, int cachedAdLifeTime) {
        SimpleDateFormat format = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
        String currentDateandTime = format.format(new Date());

        int cachedMins = 0;
        try {
            Date date1 = format.parse(ad.getCreatedAt());
            Date date2 = format.parse(currentDateandTime);
            // An ad is fresh while the whole minutes since it was stored are below the cache
            // lifetime.
            cachedMins = (int) Utils.minutesBetween(date1, date2);
            if(cachedMins < (cachedAdLifeTime)){
                return true;
            }else{
                return false;
            }
        } catch (ParseException e) {
            Logger.log("<<<------ Exception on Ad : Error 16100 ------>>>" ,Logger.ERROR);
            reporter.report(e, "AdRequestController", "validateCachedAd");
            return false;
        }
    }

}
