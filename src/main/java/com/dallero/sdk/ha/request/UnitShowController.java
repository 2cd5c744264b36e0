/*
 * Decides whether a unit may request an ad now and, if so, starts the request. show looks the unit
 * up in the local unit store and sets it as the manager's ad config. It then sends at once for the
 * show modes and for reward units, or applies the unit's pacing rule in checkInterval. Pacing
 * either counts calls and lets every n-th one through, or waits a number of minutes since the time
 * kept in the stored unit's description. Callers call setMode before show, and also setCachedAd
 * for mode 3.
 */
package com.dallero.sdk.ha.request;

import com.dallero.sdk.adview.adutils.ADResultListener;
import com.dallero.sdk.adview.adutils.AdLoadListener;
import com.dallero.sdk.hA.AdManager;
import com.dallero.sdk.ha.hA.AdObject;
import com.dallero.sdk.ha.hA.AdUnit;
import com.dallero.sdk.data.local.db.units.UnitStore;
import com.dallero.sdk.display.DisplayMetricsHelper;
import com.dallero.sdk.Ha.Utils;
import com.dallero.sdk.Ha.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * this class check unit status and update counts
 */

public class UnitShowController {

    private static String TAG = "UnitsUpdater";

    /**
     * Mode 1 loads, mode 3 shows a cached ad checked by its token, and mode 2 shows after a stale
     * ad was deleted. An unset mode is 0 and takes the show path.
     */
    private int mode;
    private String unitId;
    private AdManager adManager;
    /**
     * Only mode 3 sets this; it is passed on to AdRequestSender, whose token check reads it.
     */
    private AdObject cachedAd = null;

    public UnitShowController(String unitId, AdManager adManager){
        this.unitId = unitId;
        this.adManager = adManager;
    }

    public void show(){
        AdUnit unitInfo = adManager.getTrackingHelper().getUnitProvider().
                findByUnitId(unitId);
        // An unknown unit is reported as adUnitNotFound when loading and as internalError when
        // showing.
        if(unitInfo == null){
            //error do not found specified unitcode
            if (mode == 1)
                adManager.notifyLoadError(unitId, AdLoadListener.LoadErrorStatus.adUnitNotFound);
            else
                adManager.notifyResult(ADResultListener.ADResult.internalError);
        }else{
            handleUnit(unitInfo);
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setCachedAd(AdObject cachedAd) {
        this.cachedAd = cachedAd;
    }

    private void handleUnit(AdUnit unitInfo){
        // Set before any request, so showAdView later reads this unit's close setting.
        adManager.setAdConfig(unitInfo);
        if(mode == 1)   // 1:load, otherwise show
            checkInterval(unitInfo);
        else
            launchAd(unitInfo);
    }

    private void checkInterval(AdUnit currentUnit){
        // Reward units skip pacing and request straight away.
        if (AdType.REWARD.equals(currentUnit.getType())){
            launchAd(currentUnit);
        }else{
            UnitStore unitProvider = adManager.getTrackingHelper().getUnitProvider();
            AdUnit storedUnit = unitProvider.findByUnitId(currentUnit.getUnitId());
            // On a unit's first load it is stored with level 1 and refused as adUnitNotReady.
            if(storedUnit == null){
                currentUnit.setLevel(1);
                unitProvider.insertUnit(currentUnit);
                //error do not found specified unitcode
                adManager.notifyLoadError(unitId, AdLoadListener.LoadErrorStatus.adUnitNotReady);
            }
            else{
                // The unit's value holds the interval, which is a count of calls or a number of
                // minutes depending on isTimeSet; a non-numeric value throws
                // NumberFormatException.
                int interval = Integer.parseInt(currentUnit.getValue());
                Logger.log("interval-->" + interval, Logger.INFO);
                if (!currentUnit.isTimeSet()) {
                    int result = storedUnit.getLevel() + 1;
                    // Example: interval 3 and stored level 5 give result 6 and count 0, so this
                    // call requests an ad; a stored level of 6 would give 7 % 3 = 1 and the call
                    // would be refused.
                    int count = result % interval;
                    // The new level is saved whether or not this call goes through.
                    unitProvider.updateCount(result, currentUnit.getName(), currentUnit.getType(), storedUnit.getUnitId(), currentUnit.isTimeSet());
                    Logger.logHidden("count->" + result + "result->" + count);
                    if (count == 0)
                        launchAd(currentUnit);
                    else
                        adManager.notifyLoadError(unitId, AdLoadListener.LoadErrorStatus.adUnitNotReady);
                } else {
                    // The description holds a yyyy-MM-dd part and an HH:mm:ss part joined by three
                    // spaces, as UnitsUpdater writes them.
                    String[] data =  storedUnit.getDescription().split("   ");
                    Date date = parseDateTime(data[0],data[1]);

                    Date currentDate = parseDateTime(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),  new SimpleDateFormat("HH:mm:ss").format(new Date()));
                    // Example: interval 30, stored time 10:00:00 and current time 10:45:00 give
                    // 45, so the stored time moves to now and an ad is requested; at 10:20:00 the
                    // result is 20 and the load is refused.
                    int minute = (int) Utils.minutesBetween(date,currentDate);
                    if(minute >= interval){
                        unitProvider.updateLastTimeRecord(DisplayMetricsHelper.convertDateTime(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "   " + new SimpleDateFormat("HH:mm:ss").format(new Date())),
                                currentUnit.getName(), currentUnit.getType(), storedUnit.getUnitId(), currentUnit.isTimeSet());
                        launchAd(currentUnit);
                    }else{
                        adManager.notifyLoadError(unitId, AdLoadListener.LoadErrorStatus.adUnitNotReady);
                    }

                }
            }
        }

    }

    /**
     * send request to server for validity check or Ad
     */
    private void launchAd(AdUnit unit){
        adManager.getRequestHelper().clearDiff();
        AdRequestSender requester = new AdRequestSender(adManager, unit.getUnitId());
        requester.send(cachedAd, unit.getUnitId(), mode);
    }

    /**
     * Expects the date as "yyyy-MM-dd" and the time as "HH:mm:ss"; other shapes throw while
     * parsing or indexing.
     */
    private Date parseDateTime(String date,String time){
        String[] d = date.split("-");
        String[] t = time.split(":");

        int year = Integer.parseInt(d[0]);
        int month = Integer.parseInt(d[1]);
        int day = Integer.parseInt(d[2]);

        int hour = Integer.parseInt(t[0]);
        int minute = Integer.parseInt(t[1]);
        int second = Integer.parseInt(t[2]);

        // Fields not set below, such as milliseconds, keep the values of the current moment.
        Calendar actualDate = Calendar.getInstance();
        actualDate.set(Calendar.YEAR, year);
        // Calendar months are zero-based
        actualDate.set(Calendar.MONTH, month - 1);
        actualDate.set(Calendar.DAY_OF_MONTH, day);
        actualDate.set(Calendar.HOUR,hour);
        actualDate.set(Calendar.MINUTE,minute);
        actualDate.set(Calendar.SECOND,second);
        return actualDate.getTime();
    }

}
