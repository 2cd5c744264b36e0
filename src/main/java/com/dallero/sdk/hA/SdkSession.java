/*
 * Runs the maintenance pass that AdRequests.initialize starts when a device id is already held.
 * runAll first does the internal checks: it sends stored error logs, releases and cleans the
 * package records for today's date, and sends one stat row. It then refreshes the install state of
 * each tracked package, sends the matching trackers and finally calls SdkInitializer. A package
 * moves from not installed to installed, or is deleted once it is older than the configured track
 * time, and moves from installed to removed when it disappears from the device.
 */
package com.dallero.sdk.hA;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.dallero.sdk.ha.verify.SdkInitializer;
import com.dallero.sdk.storage.errorlog.ErrorLogItem;
import com.dallero.sdk.ha.ha.ha.Ha.StatItems;
import com.dallero.sdk.ha.ha.ha.HA.PackageItem;
import com.dallero.sdk.Ha.Utils;
import com.dallero.sdk.Ha.ErrorReporter;
import com.dallero.sdk.Ha.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkSession {

    private static String TAG = "InternalChecking";

    static void checkInternal(final AdManager instance) {
        Date date = new Date();
        //get time and date formatted
        int today = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(date));

        // Error logs are sent before the package records are released and cleaned up.
        sendErrorLogs(instance);
        instance.getTrackingHelper().releaseResources();

        instance.getTrackingHelper().getPackageProvider().cleanUp(instance.getRequestConfig(), instance.getErrorLogger(), today);
        instance.getTrackingHelper().getPackageProvider().deleteDuplicates();
        instance.getTrackingHelper().getUnitProvider().openWritable();
        sendStatItem(instance);
    }

    private static void sendStatItem(final AdManager instance) {
        // A stat row comes back here or null. A row is logged and then sent by its id.
        StatItems item = instance.getTrackingHelper().getStatProvider().openWritable();
        if (item != null) {
            Logger.logHiddenAt(item.toString(), Logger.WARNING);
            AdRequests.sendStat(instance, item.getId());
        }
    }

    public static void processTrackers(final AdManager manager) {
        // Local state is updated first, so sendTrackers sees packages marked installed or removed
        // in this same pass.
        updateTrackers(manager);
        // sending all trackers
        sendTrackers(manager);
    }

    private static void sendTrackers(AdManager instance) {
        Logger.logHiddenAt("SEND TRACKERS --------------------------------------", Logger.WARNING);
        for (PackageItem trckr : instance.getTrackingHelper().getPackageProvider().getAll()) {
            if (trckr != null) {
                // A package that is installed and not yet sent gets a package check with value 1.
                // Otherwise, a package flagged as removed goes to sendTracker.
                if (trckr.getIsInstalled() == 1 && trckr.getIsSent() == 0) {
                    // sending app installed and not sent trackers
                    AdRequests.sendPackageCheck(instance, trckr, 1);
                } else if (trckr.getIsRemoved() == 1) {
                    AdRequests.sendTracker(instance, trckr);
                }
            }
        }
    }

    private static void updateTrackers(AdManager instance) {
        for (PackageItem trackerItem : instance.getTrackingHelper().getPackageProvider().getAll()) {
            String pckgName = trackerItem.getPackageName();
            // Packages not yet installed are checked against the time limit. Installed ones are
            // checked for removal.
            if (trackerItem.getIsInstalled() == 0) {
                if (isPackageValid(instance.getErrorLogger(), trackerItem, instance.getRequestConfig().getTrackTime())) {
                    // check if item is installed
                    if (isPackageInstalled(instance.getContext(), pckgName)) {
                        instance.getTrackingHelper().getPackageProvider().markInstalled(trackerItem.getId());
                    }
                } else {
                    // remove because limit time has been expired
                    instance.getTrackingHelper().getPackageProvider().delete(trackerItem.getId());
                }
            } else if (trackerItem.getIsRemoved() == 0) {
                // check item if it is uninstalled
                if (!isPackageInstalled(instance.getContext(), pckgName)) {
                    instance.getTrackingHelper().getPackageProvider().markRemoved(trackerItem.getId());
                }
            }
        }
    }

    private static boolean isPackageInstalled(Context context, String pckgName) {
        // A null context counts as not installed.
        if (context == null) {
            return false;
        }
        try {
            // getApplicationInfo throws NameNotFoundException for a package that is not on the
            // device, and that case yields false.
            context.getPackageManager().getApplicationInfo(pckgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        } catch (Exception e) {
            Logger.log("<<<------ Exception on Ad : Error 15111 ------>>>", Logger.ERROR);
        }
        return false;
    }

    private static boolean isPackageValid(ErrorReporter errorLogger, PackageItem trackerItem, int limitDays) {
        // Both dates go through the same pattern, so the current time is cut to the same precision
        // as the stored creation date.
        SimpleDateFormat format = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
        String curDate = format.format(new Date());
        String creationDate = trackerItem.getCreatedAt();
        boolean result = false;

        try {
            Date d1 = format.parse(creationDate);
            Date d2 = format.parse(curDate);
            // The days part, index 0, is compared with limitDays.
            long diff = Utils.splitTimeDifference(d1, d2)[0];
            // Valid only while fewer than limitDays whole days have passed. With a limit of 7, a
            // 6-day-old item is valid and a 7-day-old one is not.
            if(diff < limitDays){
                result = true;
            }
        } catch (ParseException e) {
            // A parse failure leaves result false, so updateTrackers deletes the item.
            errorLogger.logException(e, TAG, "isPackageValid");
        } catch (NullPointerException npe) {
            errorLogger.logException(npe, TAG, "isPackageValid");
            // A null creation date falls back to the item's stored date: the item stays valid only
            // while today is not after it.
            result = !isExpired(trackerItem);
        }
        return result;
    }

    private static boolean isExpired(PackageItem trackerItem) {
        Date date = new Date();
        int today = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(date));
        // Expired once today's yyyyMMdd number is greater than the item's date, which means from
        // the following day on.
        return today - trackerItem.getDate() > 0;
    }

    private static void sendErrorLogs(AdManager instance) {
        Vector<ErrorLogItem> errorLogs = instance.getTrackingHelper().getMiscProvider().getAll();
        // Nothing is sent when there are no stored logs.
        if (errorLogs != null && errorLogs.size() > 0) {
            String[] errorIds = new String[errorLogs.size()];
            JSONArray logSendingArray = new JSONArray();
            for (int i = 0; i < errorLogs.size(); i++) {
                // Ids are collected in the same order as the JSON entries, so the request can
                // match them.
                errorIds[i] = errorLogs.get(i).getId() + "";
                JSONObject errObj = new JSONObject();
                try {
                    errObj.put("error", errorLogs.get(i).getError());
                    errObj.put("created_at", errorLogs.get(i).getDate());
                    logSendingArray.put(errObj);
                } catch (JSONException e) {
                    instance.getErrorLogger().logException(e, TAG, "logSync");
                }
            }
            Log.v("errors", logSendingArray.toString());
            AdRequests.sendErrorLogs(instance, logSendingArray.toString(), errorIds);
        }
    }

    public static void runAll(AdManager instance) {
        // Order matters: the checks and log sending run first, then the trackers, and
        // SdkInitializer runs last.
        checkInternal(instance);
        processTrackers(instance);
        SdkInitializer.initialize(instance);
    }

}
