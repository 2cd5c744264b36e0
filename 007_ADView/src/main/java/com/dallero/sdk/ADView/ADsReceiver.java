/*
 * Handles package add and remove broadcasts. The package name is the data URI's scheme-specific
 * part, for example "com.example.app" from "package:com.example.app". Only packages with a record
 * in sqLiteDB.c() are handled.
 */
package com.dallero.sdk.ADView;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dallero.sdk.b.c.a.c;
import com.dallero.sdk.c.d.b;
import com.dallero.sdk.c.f_2;

public class ADsReceiver extends BroadcastReceiver {

    private final static String TAG = "ADsReceiver";

	@SuppressWarnings("ConstantConditions")
	@Override
	public void onReceive(final Context context, final Intent intent) {

        Uri data = intent.getData();
        if (data != null) {
            String installedOrUnInstalledPackageName = data.getSchemeSpecificPart();
            f_2 sqLiteDB = f_2.a(context);

            b installedAd = sqLiteDB.c().a(installedOrUnInstalledPackageName);

            if (installedAd != null) {
                // ACTION_PACKAGE_ADDED goes one way; every other action with a matching record
                // takes the second branch.
                if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                    sqLiteDB.c().a(installedAd.a());
                    c.a(context,installedAd);
                } else {
                    sqLiteDB.c().b(installedAd.a());
                    c.b(context,installedAd);
                }
            }
        }


	}
}
