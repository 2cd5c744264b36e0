/*
 * Turns a clicked ad into an outside action chosen by its type: open a store page or URL, dial a
 * number, or compose an SMS. openAd fills one ACTION_VIEW intent, either through openStoreOrUrl or
 * with a tel: URI, reports the click to the AdController, starts the intent only if it has data
 * and no package, then finishes the activity. openStoreOrUrl starts store-app intents itself after
 * giving them a package, which is why openAd skips any intent with a package.
 */
package com.dallero.sdk.View.intent;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;

import com.dallero.sdk.ADView.ADUtils.ADResultListener;
import com.dallero.sdk.core.AdController;
import com.dallero.sdk.data.model.AdObject;
import com.dallero.sdk.util.ErrorReporter;

public class IntentLauncher {

    /**
     * Types 1, 2, 3, 6 and 7 share the store or URL path, 4 dials and 5 goes to SMS. Any other
     * type leaves the intent without data, so nothing starts, yet the click is still reported and
     * the activity still finishes.
     */
    public static void openAd(Activity activity, AdObject adModel){

        int type = adModel.getType();
        String str = adModel.getTarget();
        String name = adModel.getName();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (type == 1 || type == 2 || type == 3 || type == 6 || type == 7) {

            openStoreOrUrl(activity,adModel.getPackageName(),str,intent);
        } else if (type == 4) {
            intent.setData(Uri.parse("tel:" + adModel.getTarget()));
        } else if (type == 5) {
            sendSms(activity,str,adModel.getMessage());
        }
        AdController.getInstance(activity).notifyResult(ADResultListener.ADResult.adClicked, name);
        // Example: type 4 with target 12345 gives data "tel:12345" and no package, so it starts
        // here; type 5 leaves data null because sendSms starts its own intent.
        if (intent.getData() != null && intent.getPackage() == null)
            activity.startActivity(intent);
        activity.finish();
    }

    /**
     * An empty package name means a plain URL. Otherwise three store apps are tried in order, each
     * only when installed and the URL contains that store's host; the first match sets a store URI
     * and package and starts the intent. With no match only the URL is set, for the caller to
     * start.
     */
    public static void openStoreOrUrl(Activity activity, String pkg, String url, Intent inIntent) {
        if ("".equals(pkg)) {
            inIntent.setData(Uri.parse(url));
        } else if(ErrorReporter.isPackageInstalled(activity, "com.farsitel.bazaar") && url.contains("cafebazaar.ir")){
            inIntent.setData(Uri.parse("bazaar://details?id=" + pkg));
            inIntent.setPackage("com.farsitel.bazaar");
            activity.startActivity(inIntent);
        } else if(ErrorReporter.isPackageInstalled(activity, "ir.mservices.market") && url.contains("myket.ir")){
            inIntent.setData(Uri.parse("myket://details?id=" + pkg));
            inIntent.setPackage("ir.mservices.market");
            activity.startActivity(inIntent);
        } else if(ErrorReporter.isPackageInstalled(activity, "ir.tgbs.android.iranapp") && url.contains("iranapps.ir")){
            inIntent.setData(Uri.parse("iranapps://app/" + pkg));
            inIntent.setPackage("ir.tgbs.android.iranapp");
            activity.startActivity(inIntent);
        } else {
            inIntent.setData(Uri.parse(url));
        }
    }

    /**
     * From API 19 an ACTION_SEND text intent is aimed at the default SMS app when one is set;
     * older versions use ACTION_VIEW with the mms-sms type. Both carry the number as "address" and
     * the text as "sms_body".
     */
    private static void sendSms(Activity activity, String num, String body) {
        Intent sendIntent;
        if (Build.VERSION.SDK_INT >= 19) {
            String myPackage = Telephony.Sms.getDefaultSmsPackage(activity);
            sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra("address", num);
            sendIntent.putExtra("sms_body", body);
            if (myPackage != null)
                sendIntent.setPackage(myPackage);

        }
        else {
            sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.setType("vnd.android-dir/mms-sms");
            sendIntent.putExtra("address", num);
            sendIntent.putExtra("sms_body", body);
        }
        activity.startActivity(sendIntent);
    }
}
