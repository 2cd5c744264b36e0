package com.dallero.sdk.ads;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dallero.sdk.download.model.AdObject;
import com.dallero.sdk.database.AdDatabase;
import com.dallero.sdk.installs.PackageModel;
import com.dallero.sdk.installs.PackageTableItem;
import com.dallero.sdk.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class TrackerBase {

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

    private PackageTableItem buildRecord(AdObject adObject) {
        final Date date = new Date();
        final SimpleDateFormat dayformat = new SimpleDateFormat("yyyyMMdd");
        final SimpleDateFormat dayTimeFormat = new SimpleDateFormat("dd/M/yyyy hh:mm:ss");
        final String DATE = dayformat.format(date);
        final String DATE_TIME = dayTimeFormat.format(new Date());
        final int DAY = Integer.parseInt(DATE);

        PackageTableItem tableItem = new PackageTableItem();
        tableItem.setAdId(adObject.getAdId());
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

    private void processRecord(AdDatabase adDB, PackageTableItem tableItem) {
        final PackageModel packageModel = adDB.getPackageDao();
        PackageTableItem old = packageModel.getPackageByName(tableItem.getPackageName());
        if (old == null) {
            packageModel.insertPackage(tableItem);
        } else {
            packageModel.updatePackage(tableItem, old);
        }

    }

    protected void saveRecord(AdManager adManager, AdObject adObject) {
        if (adObject.getPackageName() != null && !"".equals(adObject.getPackageName())) {
            if (!isPackageInstalled(adManager.getContext(), adObject.getPackageName(),
                    adObject.getVersionCode(), adObject.isRequired())) {
                PackageTableItem tableItem = buildRecord(adObject);
                processRecord(adManager.getDatabaseHelper(), tableItem);
            } else {
                AdRequests.reportEvent(adManager, buildRecord(adObject), 2);
            }
        }
    }

    protected void sendDuration(AdManager adManager, long duration) {
        AdRequests.requestRewardStatus(adManager, duration);
    }


}
