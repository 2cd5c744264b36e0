/*
 * Stores request statistics and ad trackers through the DAOs of the store that an AdObserver
 * supplies. saveStat turns a request's endpoint, URL, method, input JSON and headers into a stat
 * row. createAdTracker copies an ad's identifiers into a new tracker stamped with today's date.
 * saveTracker inserts that tracker or, when one already exists for the same package, updates the
 * stored one.
 */
package com.dallero.sdk.nativead.haha;

import android.util.Pair;

import com.dallero.sdk.nativead.core.AdObserver;
import com.dallero.sdk.nativead.storage.tracker.TrackerDao;
import com.dallero.sdk.nativead.model.AdObject;
import com.dallero.sdk.nativead.model.AdStat;
import com.dallero.sdk.nativead.model.AdTracker;
import com.dallero.sdk.nativead.network.RequestConfig;
import com.dallero.sdk.nativead.hahA.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class TrackingUtils {

    /**
     * Returns whatever the stats DAO's insert returns. Headers pass through pairsToJson, so of two
     * headers with the same name only the last is kept.
     */
    public static long saveStat(AdObserver configs, long trackerId, RequestConfig config,
                                JSONObject inputJson, List<Pair<String, String>> headers) {
        AdStat stat = new AdStat();
        stat.setAdTrackerId(trackerId);
        stat.setType(config.getEndpointId());
        stat.setRoute(config.getUrl());
        stat.setMethod(config.getMethod().name());
        stat.setInputString(CommonUtils.jsonToString(inputJson));
        stat.setHeaderString(CommonUtils.pairsToJson(headers));

        return configs.getAdStore()
                .getStatsDao()
                .insert(stat);
    }

    public static AdTracker createAdTracker(AdObject configs) {
        Date date = new Date();
        // yyyyMMdd yields eight digits that parse to an int ordered like the calendar, so later
        // days give larger numbers, and eight digits stay well below the int limit.
        SimpleDateFormat filterFormat = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat createdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String todayFilter = filterFormat.format(date);
        String createdTime = createdFormat.format(new Date());
        int todayFilterInt = Integer.parseInt(todayFilter);
        AdTracker adTracker = new AdTracker();
        adTracker.setAdType(configs.getAdType());
        adTracker.setPackageName(configs.getPackageName());
        adTracker.setAdId(configs.getAdId());
        adTracker.setToken(configs.getToken());
        adTracker.setAdToken(configs.getAdToken());
        adTracker.setInstalled(0);
        adTracker.setSent(0);
        adTracker.setRemoved(0);
        adTracker.setRemoveSent(0);
        adTracker.setDate(todayFilterInt);
        adTracker.setCreatedAt(createdTime);
        return adTracker;
    }

    public static void saveTracker(AdObserver configs, AdTracker adTracker) {
        TrackerDao trackerDao = configs.getAdStore().getTrackerDao();
        // Trackers are matched by package name: with no match the new tracker is inserted,
        // otherwise updateTracker receives both the new tracker and the stored one.
        AdTracker t = trackerDao.getByPackageName(adTracker.getPackageName());
        if (t == null) {
            trackerDao.insert(adTracker);
        } else {
            trackerDao.updateTracker(adTracker, t);
        }
    }


}
