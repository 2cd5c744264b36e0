/*
 * Reacts to package broadcasts for apps recorded in AdDatabase. It takes the package name from the
 * intent data and looks it up. For a known package it reports an install, or, for any other
 * action, removes the record and reports an uninstall through AdDispatcher. Unknown packages and
 * intents without data are ignored.
 */
package com.dallero.sdk.ADView;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.dallero.sdk.ad.request.AdDispatcher;
import com.dallero.sdk.common.AdDatabase;
import com.dallero.sdk.common.AdItem;

public class ADsReceiver extends BroadcastReceiver {
    private static final String TAG = "ADsReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        Uri packageName = intent.getData();
        if (packageName != null) {
            // get the package name from the intent data
            String pName =packageName.getSchemeSpecificPart();
            // check if this package exist in the database
            AdDatabase db = new AdDatabase(context);
            AdItem adItem = db.getItem(pName);
            if (adItem != null) {
                // Above API 14 an install is recognised by ACTION_PACKAGE_ADDED, and below that by
                // ACTION_PACKAGE_INSTALL; every other action takes the uninstall path.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                        db.getItem(adItem.getPackageName());
                        AdDispatcher.sendInstall(context,adItem);
                    } else {
                        // The record is deleted before reporting, so a later broadcast for the
                        // same package finds nothing and is skipped.
                        db.removeItem(adItem.getPackageName());
                        AdDispatcher.sendUninstall(context,adItem);
                    }
                }else {
                    if (Intent.ACTION_PACKAGE_INSTALL.equals(intent.getAction())) {
                        db.getItem(adItem.getPackageName());
                        AdDispatcher.sendInstall(context,adItem);
                    } else {
                        db.removeItem(adItem.getPackageName());
                        AdDispatcher.sendUninstall(context,adItem);
                    }
                }
            }
        }
    }
}
