/*
 * Drives one ad request for a unit from the unit's settings stored in the AdManager's unit table.
 * load looks the unit up, and processResponse stores it as the manager's ad config. It then either
 * sends at once or, for mode 1, runs checkInterval, which lets REWARD units through and throttles
 * others by a call counter or by elapsed minutes. dispatchAd resets the session and hands unit,
 * mode and optional cached ad to an AdRequest. setAdMode, and setCallback where used, must run
 * before load.
 */
package com.dallero.sdk.core.remote.ads;

import com.dallero.sdk.common.tools.StringHasher;
import com.dallero.sdk.ads.AdManager;
import com.dallero.sdk.adview.adutils.ADResultListener;
import com.dallero.sdk.adview.adutils.AdLoadListener;
import com.dallero.sdk.database.adunit.AdUnitDao;
import com.dallero.sdk.download.model.AdObject;
import com.dallero.sdk.download.model.AdUnit;
import com.dallero.sdk.utils.AppUtils;
import com.dallero.sdk.utils.ListenerChecks;
import com.dallero.sdk.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AdLoader {

    private String unitId;
    private AdManager listener;
    /**
     * AdController uses 1 for a load, and 2 or 3 after a show; left at 0, load treats it like a
     * show mode.
     */
    private int adMode;
    private AdObject callback = null;

    public AdLoader(String unitId, AdManager listener) {
        this.unitId = unitId;
        this.listener = listener;
    }

    private void processResponse(AdUnit resultUnit) {

        // Stored before branching, so AdResponseHandler.showAd reads this unit's orientation from
        // getAdConfig.
        listener.setAdConfig(resultUnit);
        // mode 1 is a load request and has to pass the unit's interval check first
        if (adMode == 1)
            checkInterval(resultUnit);
        else
            dispatchAd(resultUnit);
    }

    private void checkInterval(AdUnit resultUnit) {
        if(AdType.REWARD.equals(resultUnit.getType())){
            dispatchAd(resultUnit);

        }else {

            AdUnitDao adUnitDao = listener.getDatabaseHelper().getUnitDao();
            AdUnit unit;


            // The first sighting of a unit only seeds its counter at 1 and fails with
            // adUnitNotReady; it never dispatches.
            if ((unit = adUnitDao.findUnit(resultUnit.getUnitId())) == null) {
                resultUnit.setUnitKind(1);

                adUnitDao.addUnit(resultUnit);
                listener.onLoadFailed(unitId, AdLoadListener.LoadErrorStatus.adUnitNotReady);
            } else {
                // The value is a call count when time is not set and minutes otherwise; it must
                // parse as an integer, and 0 in the count branch throws ArithmeticException.
                int interval = Integer.parseInt(resultUnit.getValue());
                Logger.log("interval-->" + interval, 3);
                if (!resultUnit.isTimeSet()) {
                    int unitKind = unit.getUnitKind();
                    unitKind++;
                    // The count is saved whether or not an ad goes out: with interval 3 and a
                    // stored 5, the count becomes 6 and 6 % 3 == 0 dispatches, while the next call
                    // gives 7 and fails.
                    int result = unitKind % interval;
                    adUnitDao.updateCountAndName(unitKind, resultUnit.getName(), resultUnit.getType(), unit.getUnitId(), resultUnit.isTimeSet());
                    Logger.logIfEnabled("count->" + unitKind + "result->" + result);

                    if (result == 0) {
                        dispatchAd(resultUnit);
                    } else {
                        listener.onLoadFailed(unitId, AdLoadListener.LoadErrorStatus.adUnitNotReady);
                    }

                } else {
                    String code = unit.getUnitCode();
                    // The stored code holds a date and a time separated by three spaces, the
                    // layout written below when an ad is dispatched.
                    String[] codes = code.split("   ");
                    Date date = parseDateTime(codes[0], codes[1]);
                    SimpleDateFormat dateForm = new SimpleDateFormat("yyyy-MM-dd");
                    SimpleDateFormat hourForm = new SimpleDateFormat("HH:mm:ss");
                    // Now goes through the same format-and-parseDateTime path as the stored stamp,
                    // so both dates get identical field handling before minutesBetween.
                    Date now = parseDateTime(dateForm.format(new Date()), hourForm.format(new Date()));
                    long minuteDuration = AppUtils.minutesBetween(date, now);
                    // With interval 30 and a last dispatch at 10:00:00, a call at 10:20 fails,
                    // while one at 10:45 dispatches and restamps the unit.
                    if (minuteDuration >= interval) {
                        String unitCode = dateForm.format(new Date()) + "   " + hourForm.format(new Date());
                        adUnitDao.updateTimeAndName(unitCode, resultUnit.getName(), resultUnit.getType(), unit.getUnitId(), resultUnit.isTimeSet());
                        dispatchAd(resultUnit);
                    } else {
                        listener.onLoadFailed(unitId, AdLoadListener.LoadErrorStatus.adUnitNotReady);
                    }
                }
            }
        }



    }

    private void dispatchAd(AdUnit resultUnit) {
        listener.getSessionTracker().resetSession();
        AdRequest request = new AdRequest(listener, resultUnit.getUnitId());
        request.send(callback, resultUnit.getUnitId(), adMode);
    }


    /**
     * Expects yyyy-MM-dd and HH:mm:ss strings; a missing part throws
     * ArrayIndexOutOfBoundsException and a non-number throws NumberFormatException. The Calendar
     * starts at the current instant, so its milliseconds carry over.
     */
    private Date parseDateTime(String dateTime, String hourTime) {


        String[] date = dateTime.split("-");
        String[] hour = hourTime.split(":");
        int year = Integer.parseInt(date[0]);
        int month = Integer.parseInt(date[1]);
        int day = Integer.parseInt(date[2]);

        int hours = Integer.parseInt(hour[0]);
        int min = Integer.parseInt(hour[1]);
        int sec = Integer.parseInt(hour[2]);
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, day);

        c.set(Calendar.HOUR, hours);
        c.set(Calendar.MINUTE, min);
        c.set(Calendar.SECOND, sec);
        return c.getTime();
    }

    public void load() {
        if (!ListenerChecks.isNotNull(listener)) {
            return;
        }
        if (!ListenerChecks.isReady(listener)) {
            listener.notifyResult(ADResultListener.ADResult.internalError);
            return;
        }
        AdUnit resultUnit;
        // With no stored unit, a load reports adUnitNotFound through onLoadFailed, while any other
        // mode reports internalError through notifyResult.
        if ((resultUnit = listener.getDatabaseHelper().getUnitDao().findUnit(unitId)) == null) {
            if (adMode == 1) {
                listener.onLoadFailed(unitId, AdLoadListener.LoadErrorStatus.adUnitNotFound);
            } else
                listener.notifyResult(ADResultListener.ADResult.internalError);
        } else {
            processResponse(resultUnit);
        }
    }


    public void setAdMode(int adMode) {
        this.adMode = adMode;
    }

    public void setCallback(AdObject callback) {
        this.callback = callback;
    }


}
