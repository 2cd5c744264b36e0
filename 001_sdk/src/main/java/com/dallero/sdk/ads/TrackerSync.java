/*
 * Brings locally stored package records in line with the apps actually on the device and reports
 * them through AdRequests. startSync checks the manager and then runs two passes. syncTrackers
 * sends the stored error log, prunes the package and unit tables and sends one pending stat
 * payload. flushTrackers then refreshes each record's installed and removed flags with
 * PackageManager lookups and reports records based on those flags. All shared state lives in the
 * manager's database helper, so the status update must run before the send.
 */
package com.dallero.sdk.ads;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.dallero.sdk.adview.adutils.ADResultListener;
import com.dallero.sdk.data.network.api.SdkInitializer;
import com.dallero.sdk.adstat.StatItems;
import com.dallero.sdk.hA.Ha.Ha.errorlog.ErrorLogItem;
import com.dallero.sdk.installs.PackageTableItem;
import com.dallero.sdk.util.AppUtils;
import com.dallero.sdk.util.ErrorReporter;
import com.dallero.sdk.util.ListenerChecks;
import com.dallero.sdk.util.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackerSync {
    /**
     * Tag passed to logException for every exception caught in this class.
     */
    private static String logTag = "InternalChecking";

    static void syncTrackers(AdManager adManager) {
        final Date date = new Date();
        final SimpleDateFormat dayformat = new SimpleDateFormat("yyyyMMdd");
        // Today as an eight-digit yyyyMMdd integer, so a later calendar day always gives a larger
        // number, even across a month or year boundary.
        int DAY = Integer.parseInt(dayformat.format(date));
        // Error log entries are sent before releaseResources and the table cleanup that follow.
        logSyncErrors(adManager);
        adManager.getDatabaseHelper().releaseResources();
        adManager.getDatabaseHelper().getPackageDao().cleanUpExpired(adManager.getTracker(),
                adManager.getCache(), DAY);
        adManager.getDatabaseHelper().getPackageDao().deleteDuplicates();
        adManager.getDatabaseHelper().getUnitDao().cleanUp();
        sendReport(adManager);
    }



    /**
     * At most one pending stat is sent per call, and a null result sends nothing.
     */
    private static void sendReport(AdManager adManager) {
        StatItems stat = adManager.getDatabaseHelper().getStatDao().getPendingStat();
        if (stat != null) {
            Logger.logIfEnabled(stat.toString(), 4);
            AdRequests.verifyAndLoad(adManager, stat.getPayload());
        }
    }

    /**
     * Status must be updated first because sendTrackers decides what to report from the installed
     * and removed flags written here.
     */
    public static void flushTrackers(AdManager adManager) {
        updateTrackerStatus(adManager);
        sendTrackers(adManager);
    }

    private static void sendTrackers(AdManager adManager) {
        Logger.logIfEnabled("SEND TRACKERS --------------------------------------", 4);
        Vector<PackageTableItem> objects = adManager.getDatabaseHelper().getPackageDao().getAllPackages();

        // Null entries are skipped. An installed record that is not yet sent is reported with
        // reportEvent, using 1 as the extra argument. A record that is both unsent-installed and
        // removed only takes that first branch.
        for (PackageTableItem tableItem : objects) {
            if (tableItem != null) {
                if (tableItem.getIsInstalled() == 1 && tableItem.getIsSent() == 0) {
                    AdRequests.reportEvent(adManager, tableItem, 1);
                } else if (tableItem.getIsRemoved() == 1) {
                    AdRequests.reportView(adManager, tableItem);
                }
            }
        }
    }

    private static void updateTrackerStatus(AdManager adManager) {
        Vector<PackageTableItem> objects = adManager.getDatabaseHelper().getPackageDao().getAllPackages();

        for (PackageTableItem tableItem : objects) {
            final String packageName = tableItem.getPackageName();

            // A not-yet-installed record is deleted once it is too old. Otherwise it is marked
            // installed when the package now resolves. Installed records are marked removed when
            // the package is gone, and records already marked removed are left unchanged.
            if (tableItem.getIsInstalled() == 0) {
                if (!isPackageValid(adManager.getCache(), tableItem,
                        adManager.getTracker().getRetentionDays())) {
                    adManager.getDatabaseHelper().getPackageDao().deleteById(tableItem.getId());
                } else if (isAppInstalled(adManager.getContext(), packageName)) {
                    adManager.getDatabaseHelper().getPackageDao().markInstalled(tableItem.getId());
                }
            } else if (tableItem.getIsRemoved() == 0 && !isAppInstalled(adManager.getContext(), packageName)) {
                adManager.getDatabaseHelper().getPackageDao().markRemoved(tableItem.getId());
            }
        }
    }

    /**
     * Returns true only when getApplicationInfo resolves the name. NameNotFoundException gives
     * false, any other exception is logged with a fixed code and gives false, and a null context
     * gives false.
     */
    private static boolean isAppInstalled(Context context, String packageName) {
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            boolean app_installed = false;
            try {
                try {
                    pm.getApplicationInfo(packageName, 0);
                    app_installed = true;
                } catch (PackageManager.NameNotFoundException e) {
                    app_installed = false;
                }
            } catch (Exception e) {
                app_installed = false;
                Logger.log("<<<------ Exception on Ad : Error 15111 ------>>>", 5);
            }
            return app_installed;
        }
        return false;
    }

    /**
     * Valid means element 1 of splitDuration between creation time and now is below maxDays. With
     * maxDays 7, 6 is valid and 7 is not. An unparsable createdAt counts as invalid, so the record
     * gets deleted. A NullPointerException falls back to the day-based isExpired check.
     */
    private static boolean isPackageValid(ErrorReporter cache, PackageTableItem tableItem, int maxDays) {
        //getting device date
        final SimpleDateFormat dayTimeFormat = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
        // Formatting and then reparsing the current time truncates it to whole seconds in the same
        // pattern as the stored creation time.
        final String date = dayTimeFormat.format(new Date());

        //getting record creation date
        final String apiDate = tableItem.getCreatedAt();

        try {
            final Date start = dayTimeFormat.parse(apiDate);
            final Date end = dayTimeFormat.parse(date);

            int[] splits = AppUtils.splitDuration(start, end);
            int diff = splits[1];

            return diff < maxDays;
        } catch (ParseException e) {
            cache.logException(e, logTag, "isPackageValid");
            return false;
        }catch (NullPointerException e) {
            cache.logException(e, logTag, "isPackageValid");
            return !isExpired(tableItem);
        }
    }


    private static boolean isExpired(PackageTableItem tableItem) {
        final Date date = new Date();
        final SimpleDateFormat dayformat = new SimpleDateFormat("yyyyMMdd");
        int DAY = Integer.parseInt(dayformat.format(date));
        // Expired only when today's yyyyMMdd integer is greater than the stored day, so a record
        // dated today is not expired.
        return (DAY - tableItem.getDate()) > 0;
    }

    private static void logSyncErrors(AdManager adManager) {
        Vector<ErrorLogItem> entries = adManager.getDatabaseHelper().getErrorLogDao().getErrors();
        if (entries != null && entries.size() > 0) {
            String[] ids = new String[entries.size()];
            JSONArray logArray = new JSONArray();
            // ids keeps the same order as the entries. An entry whose JSON put fails is left out
            // of the array, but its id is still sent.
            for (int i = 0; i < entries.size(); i++) {
                ids[i] = entries.get(i).getErrorId() + "";
                JSONObject error = new JSONObject();
                try {
                    error.put("error", entries.get(i).getError());
                    error.put("created_at", entries.get(i).getDate());
                    logArray.put(error);
                } catch (JSONException e) {
                    adManager.getCache().logException(e, logTag, "logSync");
                }
            }
            // Writes the whole payload to logcat at verbose level.
            Log.v("errors", logArray.toString());

            AdRequests.reportData(adManager, logArray.toString(), ids);
        }
    }

    public static void startSync(AdManager adManager) {
        // A null manager returns silently. A manager that is not ready is told internalError and
        // no sync runs.
        if (!ListenerChecks.isNotNull(adManager)) {
            return;
        } else if (!ListenerChecks.isReady(adManager)) {
            adManager.notifyResult(ADResultListener.ADResult.internalError);
            return;
        }
        syncTrackers(adManager);
        flushTrackers(adManager);
        SdkInitializer.initialize(adManager);
    }
}
