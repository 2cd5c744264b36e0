/*
 * Turns a clicked ad into an Android intent, reports the click and closes the hosting activity.
 * launchAdAction picks the intent by action type: store and web types go through setStoreLinkData,
 * which may start an installed store app itself, type 4 dials the number in the action, and type 5
 * uses createSmsIntent. The click is reported to AdManager with the ad's token before any activity
 * starts, and the caller's activity is finished last.
 */
package com.dallero.sdk.View.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;

import com.dallero.sdk.ADView.ADUtils.ADResultListener;
import com.dallero.sdk.model.AdObject;
import com.dallero.sdk.manager.AdManager;
import com.dallero.sdk.utils.ErrorReporter;

public class ActionLauncher {

    public static void launchAdAction(Activity activity, AdObject object) {
        int actionType = object.getActionType();
        String action = object.getAction();
        String token = object.getToken();

        // Types 1 to 4 fill in this VIEW intent; type 5 replaces it with the SMS intent.
        Intent launchIntent = new Intent(Intent.ACTION_VIEW);
        // Store and web link action types
        if (actionType == 1 ||
                actionType == 2 ||
                actionType == 3 ||
                actionType == 6 ||
                actionType == 7) {
            setStoreLinkData(activity, object.getPackageName(), action, launchIntent);
        } else if (actionType == 4) {
            // Action contains phone number.
            launchIntent.setData(Uri.parse("tel:" + object.getAction()));
        } else if (actionType == 5) {
            // Action contains phone number.
            launchIntent = createSmsIntent(activity, action, object.getSmsText());
        }
        // Since adClicked is not adViewCompletely, this also clears AdManager's in-process flag,
        // so the next showAd can run.
        AdManager.getInstance(activity).notifyResultWithData(ADResultListener.ADResult.adClicked, token);
        // A store intent has a package and was started already by setStoreLinkData.
        if (actionType == 5 || launchIntent.getPackage() == null)
            activity.startActivity(launchIntent);
        activity.finish();
    }

    /**
     * An empty package name uses the action URL as is. Otherwise, when one of three store apps is
     * installed and the action URL contains that store's domain, the intent gets the store's own
     * details URI for the package, is pinned to that app and started here. With no match, the
     * action URL is used and no package is set, so launchAdAction starts it.
     */
    public static void setStoreLinkData(Activity activity, String packageName, String action, Intent intent) {
        if ("".equals(packageName)) {
            intent.setData(Uri.parse(action));
            return;
        }
        if (ErrorReporter.isAppInstalled(activity, "com.farsitel.bazaar") && action.contains("cafebazaar.ir")) {
            intent.setData(Uri.parse("bazaar://details?id=" + packageName));
            intent.setPackage("com.farsitel.bazaar");
            // The store activity starts here; launchAdAction does not start it again.
            activity.startActivity(intent);
            return;
        }
        if (ErrorReporter.isAppInstalled(activity, "ir.mservices.market") && action.contains("myket.ir")) {
            intent.setData(Uri.parse("myket://details?id=" + packageName));
            intent.setPackage("ir.mservices.market");
            activity.startActivity(intent);
            return;
        }
        if (ErrorReporter.isAppInstalled(activity, "ir.tgbs.android.iranapp") && action.contains("iranapps.ir")) {
            intent.setData(Uri.parse("iranapps://app/" + packageName));
            intent.setPackage("ir.tgbs.android.iranapp");
            activity.startActivity(intent);
            return;
        }
        intent.setData(Uri.parse(action));
    }

    /**
     * From API 19 this is a SEND intent of type text/plain with "address" and "sms_body" extras.
     * Older versions use a VIEW intent with the legacy mms-sms type and the same extras.
     */
    public static Intent createSmsIntent(Activity activity, String SmsNumber, String SmsText) {
        Intent sendIntent;
        if (Build.VERSION.SDK_INT >= 19) {
            String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(activity);
            sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra("address", SmsNumber);
            sendIntent.putExtra("sms_body", SmsText);
            // Because a package can be set here, launchAdAction starts type 5 intents without
            // checking getPackage.
            if (defaultSmsPackageName != null) {
                sendIntent.setPackage(defaultSmsPackageName);
            }
        } else {
            sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.setType("vnd.android-dir/mms-sms");
            sendIntent.putExtra("address", SmsNumber);
            sendIntent.putExtra("sms_body", SmsText);
        }
        return sendIntent;
    }

}
