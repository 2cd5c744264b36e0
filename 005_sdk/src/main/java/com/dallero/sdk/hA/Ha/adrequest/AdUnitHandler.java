package com.dallero.sdk.ha.Ha.adrequest;

import com.dallero.sdk.adview.adutils.ADResultListener;
import com.dallero.sdk.adview.adutils.AdLoadListener;
import com.dallero.sdk.controller.AdController;
import com.dallero.sdk.display.tools.AdUtils;
import com.dallero.sdk.internal.local.db.dao.UnitRepository;
import com.dallero.sdk.internal.model.AdObject;
import com.dallero.sdk.internal.model.AdUnit;
import com.dallero.sdk.util.DateUtils;
import com.dallero.sdk.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Mode 1 is a load request, which applies the unit's frequency rules first; other modes go
 * straight to the server with the ad set via setAd.
 */
public class AdUnitHandler {
    private static String TAG = "UnitHandler";
    private int mode;
    private String unitId;
    private AdObject ad = null;
    private AdController session;

    public AdUnitHandler(String unitId, AdController session) {
        this.unitId = unitId;
        this.session = session;
    }

    /**
     * An unknown unit fails through the load listener in mode 1 and through the result listener
     * otherwise.
     */
    public void process() {
        AdUnit tapUnit = session.getTrackingStore()
                .getUnitRepository()
                .findUnit(unitId);
        if (tapUnit == null) {
            if (mode == 1) {
                session.onLoadError(unitId, AdLoadListener.LoadErrorStatus.adUnitNotFound);
            } else
                session.onAdResult(ADResultListener.ADResult.internalError);
        } else {
            dispatch(tapUnit);
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setAd(AdObject ad) {
        this.ad = ad;
    }


    private void dispatch(AdUnit tapUnit) {
        session.setCurrentUnit(tapUnit);
        if (mode == 1) {
            applyFrequencyRules(tapUnit);
        } else
            requestFreshAd(tapUnit);
    }

    /**
     * Reward units skip frequency limits. A unit seen for the first time is stored with a show
     * count of 1 and is not ready yet.
     */
    private void applyFrequencyRules(AdUnit tapUnit) {
        if (UnitType.REWARD.equals(tapUnit.getType()))
            requestFreshAd(tapUnit);
        else {
            UnitRepository repository = session.getTrackingStore()
                    .getUnitRepository();
            AdUnit cachedUnit = repository.findUnit(tapUnit.getUnitId());
            if (cachedUnit == null) {
                tapUnit.setShowCount(1);
                repository.insertUnit(tapUnit);
                session.onLoadError(unitId, AdLoadListener.LoadErrorStatus.adUnitNotReady);
            } else {
                // The interval is a count of loads when the unit is not time based and a number of
                // hours when it is; a non-numeric value throws here, and 0 makes the modulo below
                // throw.
                int optCount = Integer.parseInt(tapUnit.getInterval());
                Logger.log("interval-->" + optCount, 3);

                if (!tapUnit.isTimeBased()) {
                    // The count is saved before the check, so every load counts. With interval 3,
                    // counts 2 and 3 go 2→not ready, 3→request, then 4, 5 are not ready and 6
                    // requests.
                    int shows = cachedUnit.getShowCount() + 1;
                    int mod = shows % optCount;
                    repository.updateShowCount(shows, tapUnit.getLabel(), tapUnit.getType(),
                            cachedUnit.getUnitId(), tapUnit.isTimeBased());
                    Logger.logDebug("count->" + shows + "result->" + mod);

                    if (mod == 0)
                        requestFreshAd(tapUnit);
                    else
                        session.onLoadError(unitId, AdLoadListener.LoadErrorStatus.adUnitNotReady);
                } else {
                    // The last-shown value holds date and time joined by three spaces, the same
                    // separator written at line 228.
                    String[] stamp = cachedUnit.getLastShown()
                            .split("   ");
                    Date recorded = parseDateTime(stamp[0], stamp[1]);
                    Date now = parseDateTime(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                            new SimpleDateFormat("HH:mm:ss").format(new Date()));
                    int diffToHour = DateUtils.getHoursBetween(recorded, now);

                    // The timestamp is refreshed only when an ad is actually requested, so blocked
                    // loads do not push the next allowed time back.
                    if (diffToHour < optCount)
                        session.onLoadError(unitId, AdLoadListener.LoadErrorStatus.adUnitNotReady);
                    else {
                        String stampedTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date()) +
                                "   " + new SimpleDateFormat("HH:mm:ss").format(new Date());
                        String stampedInDb = AdUtils.formatTimestamp(stampedTime);
                        repository.updateLastShown(stampedInDb,
                                tapUnit.getLabel(), tapUnit.getType(), cachedUnit.getUnitId(), tapUnit.isTimeBased());
                        requestFreshAd(tapUnit);
                    }
                }
            }
        }
    }


    private void requestFreshAd(AdUnit tapUnit) {
        session.getSmsSender()
                .prepare();
        AdRequest adRequest = new AdRequest(session, tapUnit.getUnitId());
        adRequest.send(ad, tapUnit.getUnitId(), mode);
    }

    /**
     * Both values go through the same conversion, so the raw month and the 12-hour HOUR field
     * shift both sides alike; the result should only be used for comparing the two.
     */
    private Date parseDateTime(String datePart, String timePart) {
        String[] dateTokens = datePart.split("-");
        String[] timeTokens = timePart.split(":");
        int year = Integer.parseInt(dateTokens[0]);
        int month = Integer.parseInt(dateTokens[1]);
        int day = Integer.parseInt(dateTokens[2]);
        int hour = Integer.parseInt(timeTokens[0]);
        int minutes = Integer.parseInt(timeTokens[1]);
        int seconds = Integer.parseInt(timeTokens[2]);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR, hour);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, seconds);
        Date currentTime = calendar.getTime();
        return currentTime;
    }
}
