package com.dallero.sdk.nativead.hA;

import android.content.Context;
import android.content.pm.PackageManager;

import com.dallero.sdk.nativead.storage.prefs.ConfigPrefs;
import com.dallero.sdk.nativead.core.AdObserver;
import com.dallero.sdk.nativead.logger.Logger;
import com.dallero.sdk.nativead.model.AdTracker;
import com.dallero.sdk.nativead.hahA.CommonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Trackers {

    public static void processTrackers(AdObserver loader) {
        filterTrackers(loader);
        sendTrackers(loader);
    }

    private static void sendTrackers(AdObserver loader) {
        Logger.logDebug("SEND TRACKERS --------------------------------------", 4);

        ArrayList<AdTracker> trackers = loader.getAdStore().getTrackerDao().openReadable();
        for (AdTracker tracker : trackers) {
            if (tracker != null) {
                if (tracker.getInstalled() == 1 && tracker.getSent() == 0) {
                    AdRequests.sendInstallTracker(loader, tracker, false);
                } else if (tracker.getRemoved() == 1) {
                    AdRequests.sendRemoveTracker(loader, tracker);
                }
            }
        }
    }

    private static void filterTrackers(AdObserver loader) {
        ArrayList<AdTracker> trackers = loader.getAdStore().getTrackerDao().openWritable();

        int trackInterval = ConfigPrefs.getTrackTime(loader.getContext());
        boolean isInstalled;
        String packageName;

        for (AdTracker tracker : trackers) {
            packageName = tracker.getPackageName();
            if (tracker.getInstalled() == 0) {//Not installed yet
                if (!isWithinTrackInterval(tracker, trackInterval)) {
                    //Tracking interval has passed
                    loader.getAdStore().getTrackerDao().deleteById(tracker.getId());
                } else {
                    isInstalled = isPackageInstalled(loader.getContext(), packageName);
                    if (isInstalled) {
                        loader.getAdStore().getTrackerDao().markInstall(tracker.getId());
                    }
                }
            } else if (tracker.getRemoved() == 0) { //It's installed and await for removal
                isInstalled = isPackageInstalled(loader.getContext(), packageName);
                if (!isInstalled) {
                    loader.getAdStore().getTrackerDao().markRemoved(tracker.getId());
                }
            }
        }
    }

    private static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (Exception e) {
            Logger.log("<<<------ Exception on Ad : Error 15111 ------>>>", 5);
        }
        return false;
    }

    private static boolean isWithinTrackInterval(AdTracker tracker, int trackInterval) {
        boolean result = false;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentDateStr = formatter.format(new Date());
        String currentDateAdd = tracker.getCreatedAt();
        try {
            java.util.Date d1 = formatter.parse(currentDateAdd);
            java.util.Date d2 = formatter.parse(currentDateStr);
            long[] diff = CommonUtils.diffParts(d1, d2);
            if (diff[0] < trackInterval) {
                result = true;
            }
        } catch (ParseException ex) {
        } catch (NullPointerException e) {
            result = !isPastCreationDay(tracker);
        }
        return result;
    }

    private static boolean isPastCreationDay(AdTracker tracker) {
        boolean result = false;
        Date now = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        int today = Integer.parseInt(formatter.format(now));
        if (today - tracker.getDate() > 0) {
            result = true;
        }
        return result;
    }


}
