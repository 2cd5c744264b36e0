/*
 * Runs one sync pass over locally stored tracking data. runSync first reports buffered sync
 * errors, opens the tracking store, purges old error records, clears the sync store and sends the
 * latest stored ad event. It then either sends the single pending tracking record or walks all
 * stored records, removing those whose package is installed and marking those past the valid-day
 * limit as expired. Finally it sends an initialize request. All steps share state only through the
 * AdContext tracking store.
 */
package com.dallero.sdk.hA;

import android.content.pm.PackageManager;
import android.util.Log;

import com.dallero.sdk.data.local.tracking.apps.ErrorTracker;
import com.dallero.sdk.data.local.tracking.errors.PendingError;
import com.dallero.sdk.data.local.tracking.events.AdEventLog;
import com.dallero.sdk.request.InitializeRequest;
import com.dallero.sdk.utils.AdLogger;
import com.dallero.sdk.utils.DateUtils;
import com.dallero.sdk.utils.ErrorReporter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages saved records, removing expired ones, and also
 * internal checks like checking installed apps
 */
public class SyncManager {
    /**
     * Tag passed to the error reporter with each exception caught here.
     */
    private static String TAG = "InternalChecking";

    static void cleanOldRecords(AdContext context) {
        Date date = new Date();
        // Today as a yyyyMMdd integer, so later days compare as larger numbers; passed to
        // removeOld as the current date.
        int currentDateAsNumber = Integer
                .parseInt(new SimpleDateFormat("yyyyMMdd")
                        .format(date));
        // Log Previous Sync events
        logSync(context);
        context.getTrackingStore().open();
        // Remove expired Errors from our Database
        context.getTrackingStore().getErrorStore().removeOld(context.getApiRequests(), context.getErrorReporter(), currentDateAsNumber);
        // Saves the error store after removeOld, before the sync store is cleared and the latest
        // event is sent.
        context.getTrackingStore().getErrorStore().save();
        context.getTrackingStore().getSyncStore().clear();
        sendPendingData(context);
    }

    private static void sendPendingData(AdContext context) {
        // Only the latest stored event is sent per pass; when there is none, nothing is sent.
        AdEventLog adEventLog = context.getTrackingStore().getEventStore().getLatestEvent();
        if (adEventLog != null) {
            AdLogger.logInfo(adEventLog.toString(), 4);
            ApiRequests.sendAdLog(context, adEventLog.getPayload());
        }
    }

    /**
     * Sends the pending tracking record, or else checks every stored record:
     * valid ones whose package is installed get removed, the others get marked expired
     * @param context SDK context
     */
    public static void sendInstalledApps(AdContext context) {
        ErrorTracker pendingError = context
                .getTrackingStore().getErrorStore().getPendingError();
        // When a pending record exists, the sweep over all stored records is skipped for this
        // call.
        if (pendingError != null) {
            // Priority 1 is checked before type 1, so a record matching both takes the
            // three-argument sendTracking call; a record with any attempts already made is not
            // sent here.
            if (pendingError.getPriority() == 1 &&
                    pendingError.getAttempts() == 0) {
                ApiRequests.sendTracking(context, pendingError,
                        1);
            } else if (pendingError.getType() == 1 &&
                    pendingError.getAttempts() == 0) {
                ApiRequests.sendTracking(context, pendingError);
            }
        } else {
            for (ErrorTracker tracker : context
                    .getTrackingStore().getErrorStore().getAllErrors()) {
                // The valid-day limit comes from the API settings held by the context.
                if (isPackageValid(context.getErrorReporter(), tracker,
                        context.getApiRequests().getValidDays())) {
                    String packageName = tracker.getPackageName();

                    // A record whose app is not installed stays stored; any other exception is
                    // reported and the record also stays.
                    try {
                        // Throws when the package is not installed
                        context.getContext().getPackageManager()
                                .getApplicationInfo(packageName, 0);
                        // Installed: the record is removed
                        context.getTrackingStore().getErrorStore().remove(tracker.getRecordId());
                    } catch (PackageManager.NameNotFoundException e) {
                        // Not installed: the record is kept
                    }catch (Exception e){
                        AdLogger.log("<<<------ Exception on Ad : Error 15111 ------>>>", 5);
                        context.getErrorReporter().report(e,TAG,"sendInstalledApps");
                    }
                } else {
                    // Records that fail the age check, including those with an unparsable date,
                    // are marked expired rather than removed.
                    context.getTrackingStore().getErrorStore().markExpired(tracker.getRecordId());
                }
            }
        }
    }

    /**
     * Element 1 of getDateDiff's result is compared against maxDays; e.g. with maxDays 7, a value
     * of 6 counts as valid and 7 does not.
     */
    private static boolean isPackageValid(ErrorReporter reporter,
                                          ErrorTracker tracker,
                                          int maxDays) {
        // Create our formatter
        SimpleDateFormat myFormatter = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
        //get today's date
        String todayDate = myFormatter.format(new Date());
        String trackerDate = tracker.getCreatedDate();

        try {
            Date date = myFormatter.parse(trackerDate);
            Date nowDate = myFormatter.parse(todayDate);
            int dateDiff = (DateUtils.getDateDiff(date, nowDate))[1];
            return dateDiff < maxDays;
        } catch (ParseException e) {
            reporter.report(e, TAG, "isPackageValid");
            // A created date not in the "dd/M/yyyy HH:mm:ss" form counts as not valid.
            return false;
        } catch (NullPointerException e) {
            reporter.report(e, TAG, "isPackageValid");
            // A NullPointerException, such as from a null created date, returns the
            // isExpiredByDate result instead.
            return isExpiredByDate(tracker);
        }
    }

    /**
     * Check if Current Date minus track date is more than 0
     * @param tracker saved error
     * @return Boolean
     */
    private static boolean isExpiredByDate(ErrorTracker tracker) {
        Date date = new Date();
        int currentDateAsNumber = Integer.parseInt(new SimpleDateFormat("yyyyMMdd")
                .format(date));
        // Only the sign matters: any positive gap between today's yyyyMMdd number and the record's
        // date value returns true, and the same value returns false.
        int difference = currentDateAsNumber - tracker.getDateValue();
        return difference > 0;
    }

    /**
     * Reports every buffered sync error as a JSON array of error and created_at objects, sent
     * together with a parallel array of their ids.
     */
    private static void logSync(AdContext adContext) {
        Vector<PendingError> vector = adContext.getTrackingStore().getSyncErrors().getAll();
        // A null or empty list sends nothing.
        if (vector != null && vector.size() > 0) {
            String[] keys = new String[vector.size()];
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < vector.size(); i++) {
                keys[i] = vector.get(i).getId() + "";

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("error", vector.get(i).getError());
                    jsonObject.put("created_at", vector.get(i).getCreatedAt());
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    adContext.getErrorReporter().report(e, TAG, "logSync");
                }

            }
            Log.v("errors", jsonArray.toString());
            ApiRequests.sendErrors(adContext, jsonArray.toString(), keys);
        }
    }

    public static void runSync(final AdContext context) {

        // Order of the pass: cleanup and pending sends first, then the record sweep, then the
        // initialize request.
        cleanOldRecords(context);
        sendInstalledApps(context);
        InitializeRequest.send(context);


}



}
