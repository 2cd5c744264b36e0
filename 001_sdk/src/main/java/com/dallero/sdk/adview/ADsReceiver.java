/*
 * Reacts to package broadcasts whose data URI names an app package. It looks that package up in
 * the ad database's package table. Only for packages already tracked there does it record the
 * install or removal and report it through AdRequests.
 */
package com.dallero.sdk.adview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dallero.sdk.ads.AdManager;
import com.dallero.sdk.ads.AdRequests;
import com.dallero.sdk.database.AdDatabase;
import com.dallero.sdk.installs.PackageTableItem;

public class ADsReceiver extends BroadcastReceiver{

    private static final String TAG = ADsReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        if (data != null) {
            // For a package URI the scheme-specific part is the bare package name, which is the
            // lookup key for the package table.
            String packageName = data.getSchemeSpecificPart();
            AdManager adManager = AdManager.getInstance(context);

            AdDatabase db = adManager.getDatabaseHelper();
            // Falls back to the database singleton when the manager does not hold a helper, so the
            // lookup below never runs on a null database.
            if (db == null){
                db = AdDatabase.getInstance(context);
            }

            PackageTableItem item = db.getPackageDao()
                    .findByPackageName(packageName);

            // Packages with no tracked row are ignored entirely.
            if (item != null) {
                // The added branch marks the row installed and reports event type 1; every other
                // action takes the else branch, which marks the row removed and reports a view.
                if (intent.getAction() == Intent.ACTION_PACKAGE_ADDED) {
                    db.getPackageDao().markInstalled(item.getId());
                    AdRequests.reportEvent(adManager, item, 1);
                } else {
                    db.getPackageDao().markRemoved(item.getId());
                    AdRequests.reportView(adManager, item);
                }

            }
        }
    }
}
