package com.dallero.sdk.ha.Ha.adrequest;

import com.dallero.sdk.adview.adutils.ADResultListener;
import com.dallero.sdk.controller.AdController;
import com.dallero.sdk.internal.model.AdObject;
import com.dallero.sdk.util.DateUtils;
import com.dallero.sdk.util.ErrorReporter;
import com.dallero.sdk.util.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AdRequestController {

    private AdController session;

    public AdRequestController(AdController session) {
        this.session = session;
    }

    /**
     * A cached ad is reported ready at once with no network call; otherwise the unit goes through
     * the load flow (mode 1).
     */
    public void loadAd(String aduID) {
        AdObject ad = session.getTrackingStore()
                .getAdCache()
                .findAd(aduID);
        if (ad != null) {
            session.onAdReady(ad.getUnitId(), ad.getToken());
        } else {
            AdUnitHandler unitHandler = new AdUnitHandler(aduID, session);
            unitHandler.setMode(1);
            unitHandler.process();
        }
    }

    /**
     * A fresh ad is sent for server validation in mode 3. A stale one is evicted and the unit is
     * processed in mode 2 without an ad.
     */
    public void showAd(String uID) {
        AdObject ad = session.getTrackingStore()
                .getAdCache()
                .findAd(uID);
        if (ad == null) {
            Logger.log("There is No Ad Loaded, you must call LoadAd() first.", 5);
            session.onAdResult(ADResultListener.ADResult.noAdReady);
        } else {
            boolean cached = isStillValid(session.getErrorReporter(), ad, session.getApiRequests()
                    .getCacheDuration());
            AdUnitHandler unitHandler = new AdUnitHandler(uID, session);
            if (cached) {
                unitHandler.setAd(ad);
                unitHandler.setMode(3);
            } else {
                session.getTrackingStore()
                        .getAdCache()
                        .removeAd(ad.getUnitId());
                unitHandler.setMode(2);
            }
            unitHandler.process();
        }
    }


    /**
     * An ad is stale once differences[2] from DateUtils.getDifferences reaches cacheDuration. A
     * createdAt that cannot be parsed counts as stale, so the ad is dropped.
     */
    private static boolean isStillValid(ErrorReporter errorReporter, AdObject ad, int cacheDuration) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
        String today = dateFormat.format(new Date());

        try {
            Date adCreatedAt = dateFormat.parse(ad.getCreatedAt());
            // Formatting then parsing "now" gives it the same second precision and pattern as the
            // stored creation time.
            Date now = dateFormat.parse(today);

            int[] differences = DateUtils.getDifferences(adCreatedAt, now);
            if (differences[2] >= cacheDuration)
                return false;
        } catch (ParseException e) {
            Logger.log("<<<------ Exception on Ad : Error 16100 ------>>>",
                    5);
            errorReporter.report(e, "AdRequestController", "validateCachedAd");
            return false;
        }
        return true;
    }

}
