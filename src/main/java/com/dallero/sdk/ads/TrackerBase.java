/*
 * Records an ad's target package for subclasses. saveRecord first checks whether the package is
 * installed and new enough. If it is not, saveRecord builds a pending row and stores it in the
 * tracking database, adding it or updating the existing row with the same package name. If it is,
 * saveRecord sends a package-check request with a newly built row and the code 2, and stores
 * nothing.
 */
package com.dallero.sdk.ads;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dallero.sdk.hA.AdManager;
import com.dallero.sdk.hA.AdRequests;
import com.dallero.sdk.ha.hA.AdObject;
import com.dallero.sdk.ha.ha.ha.AdDatabaseHelper;
import com.dallero.sdk.ha.ha.ha.HA.PackageModel;
import com.dallero.sdk.ha.ha.ha.HA.PackageItem;
import com.dallero.sdk.Ha.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class TrackerBase {

    /**
     * Returns true only when the package is found and passes the version rule below; a null
     * context counts as not installed.
     */
    private boolean isPackageInstalled(Context context, String packageName, int required_version, boolean isRequired) {
        if (context == null) {
            return false;
        }

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            // an installed version not newer than the required one counts as missing
            if ((required_version > 0) && isRequired && (packageInfo.versionCode <= required_version)) {
                return false;
            }
            Logger.logIfEnabled("----------->>>> package Existed <<<<----------");
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logIfEnabled("----------->>>> package NOT FOUND <<<<----------");
            return false;
        }
    }

    /**
     * Each new row starts with every sent, installed and removed flag at 0, stamped with the
     * current day and time.
     */
    private PackageItem buildRecord(AdObject adObject) {
        final Date date = new Date();
        final SimpleDateFormat dayformat = new SimpleDateFormat("yyyyMMdd");
        final SimpleDateFormat dayTimeFormat = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
        final String DATE = dayformat.format(date);
        final String DATE_TIME = dayTimeFormat.format(new Date());
        // The eight-digit yyyyMMdd string fits in an int, and later days give larger numbers.
        final int DAY = Integer.parseInt(DATE);

        PackageItem tableItem = new PackageItem();
        tableItem.setAdvId(adObject.getId());
        tableItem.setPackageName(adObject.getPackageName());
        tableItem.setIsSent(0);
        tableItem.setAdUnitId(adObject.getUnitCode());
        tableItem.setToken(adObject.getToken());
        tableItem.setIsInstalled(0);
        tableItem.setIsRemoved(0);
        tableItem.setIsRemoveSent(0);
        tableItem.setDate(DAY);
        tableItem.setCreatedAt(DATE_TIME);

        return tableItem;
    }

    /**
     * Keeps one row per package name: a known package has its existing row updated instead of
     * getting a duplicate.
     */
    private void processRecord(AdDatabaseHelper adDB, PackageItem tableItem) {
        final PackageModel packageModel = adDB.getPackageProvider();
        PackageItem old = packageModel.getByPackageName(tableItem.getPackageName());
        if (old == null) {
            packageModel.add(tableItem);
        } else {
            packageModel.update(tableItem, old);
        }

    }

    protected void saveRecord(AdManager adManager, AdObject adObject) {
        // Null or empty package names skip both storing and reporting.
        if (adObject.getPackageName() != null && !"".equals(adObject.getPackageName())) {
            if (!isPackageInstalled(adManager.getContext(), adObject.getPackageName(),
                    adObject.getVersionCode(), adObject.isRequired())) {
                PackageItem tableItem = buildRecord(adObject);
                processRecord(adManager.getTrackingHelper(), tableItem);
            } else {
                // This row is only sent, never saved locally.
                AdRequests.sendPackageCheck(adManager, buildRecord(adObject), 2);
            }
        }
    }

    /**
     * Forwards the duration unchanged to the stat request.
     */
    protected void sendDuration(AdManager adManager, long duration) {
        AdRequests.sendStat(adManager, duration);
    }


}
