/*
 * Handles package broadcasts whose data URI names a package, acting only when that package already
 * has a record in the package store. An added action marks the record installed and sends a
 * package check with status 1. Any other action marks it removed and sends a tracker request.
 */
package com.dallero.sdk.adview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dallero.sdk.hA.AdRequests;
import com.dallero.sdk.hA.AdManager;
import com.dallero.sdk.ha.ha.ha.HA.PackageItem;

/**
 * Class purpose : responding to package install and removal broadcasts for tracked packages
 */
public class ADsReceiver extends BroadcastReceiver {
    private static final String TAG = "ADsReceiver";


    @Override
    public void onReceive(Context context, Intent intent) {
        Uri packageData = intent.getData();
        if (packageData != null) {
            // For a package URI, the scheme-specific part is the bare package name.
            String packageName = packageData.getSchemeSpecificPart();
            AdManager mainProcessor = AdManager.getInstance(context);
            PackageItem item = mainProcessor.getTrackingHelper().getPackageProvider().getByPackageName(packageName);
            if (item != null) {
                if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                    mainProcessor.getTrackingHelper().getPackageProvider().markInstalled(item.getId());
                    AdRequests.sendPackageCheck(mainProcessor, item, 1);
                } else {
                    mainProcessor.getTrackingHelper().getPackageProvider().markRemoved(item.getId());
                    AdRequests.sendTracker(mainProcessor, item);
                }
            }
        }

    }
}
