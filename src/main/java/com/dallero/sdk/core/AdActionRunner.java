package com.dallero.sdk.core;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.SmsManager;

import com.dallero.sdk.ha.hA.AdObject;

/**
 * Runs an ad's action 6: sends the ad's text message (purpose) to its number (destination). Without
 * the SMS permission it asks for it first; ADView's permission answer starts it again.
 */
public class AdActionRunner {
    public static final int REQUEST_SMS = 101;

    private Activity activity;
    private AdObject ad;
    private boolean askPermission;

    public AdActionRunner(Activity activity, AdObject ad, boolean askPermission) {
        this.activity = activity;
        this.ad = ad;
        this.askPermission = askPermission;
    }

    public void run() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
            SmsManager.getDefault().sendTextMessage(ad.getSmsNumber(), null, ad.getSmsText(), null, null);
        } else if (askPermission) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.SEND_SMS}, REQUEST_SMS);
        }
    }
}
