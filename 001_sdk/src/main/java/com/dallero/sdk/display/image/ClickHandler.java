package com.dallero.sdk.display.image;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;

import com.dallero.sdk.adview.adutils.ADResultListener;
import com.dallero.sdk.ads.AdManager;
import com.dallero.sdk.ads.AdRequests;
import com.dallero.sdk.ads.SmsSender;
import com.dallero.sdk.download.model.AdObject;
import com.dallero.sdk.database.AdDatabase;
import com.dallero.sdk.util.AppUtils;
import com.dallero.sdk.util.Logger;

public class ClickHandler {

    private UrlClient listener = null;

    private boolean launchAction(Activity activity, AdObject adObject, AdManager adManager) {
        Intent intent = new Intent();
        AdManager av;
        if (null == adManager) {
            av = AdManager.getInstance(activity);
        } else {
            av = adManager;
        }
        AdDatabase db = av.getDatabaseHelper();
        db.getStatDao().recordEvent(av.getLastAdTime(), listener.getEvent());
        switch (listener.getUrlType()) {
            case 0:
                return false;

            // open the destination directly
            case 1:
            case 3:
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(listener.getDestination()));
                activity.startActivity(intent);
                break;

            // send the configured action to the requested package when it is installed
            case 2:
            case 7:
                intent.setAction(getIntentAction());
                try {
                    //track condition of package availability for this ad
                    if (listener.getPackageRequested() == null || "".equalsIgnoreCase(listener.getPackageRequested())) {
                        if (listener.getUri() != null) {
                            intent.setData(Uri.parse(listener.getUri()));
                        } else {
                            intent.setData(Uri.parse(listener.getDestination()));
                        }
                        Logger.logIfEnabled("Step:3");
                    } else {
                        if (AppUtils.isPackageInstalled(activity.getApplicationContext(), listener.getPackageRequested())) {
                            db.getStatDao().recordStat(1, av.getLastAdTime());
                            intent.setData(Uri.parse(listener.getUri()));
                            intent.setPackage(listener.getPackageRequested());
                            Logger.logIfEnabled("Step:1");
                        } else {
                            intent.setData(Uri.parse(listener.getDestination()));
                            Logger.logIfEnabled("Step:2");
                        }
                    }
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    ex.printStackTrace();
                    db.getStatDao().recordStat(0, av.getLastAdTime());
                    Logger.logIfEnabled("Step:4");
                    intent.setData(Uri.parse(listener.getDestination()));
                    activity.startActivity(intent);
                }
                break;

            // phone number
            case 4:
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(buildTelUri(listener.getDestination()));
                activity.startActivity(intent);
                break;

            // sms
            case 5:
                Intent sms = buildSmsIntent(activity, listener.getDestination(), listener.getBody());
                activity.startActivity(sms);
                break;

            case 6:
                SmsSender sender = new SmsSender(activity, adObject, true);
                sender.send();
                return listener.isNeedClose();

            default:
                break;
        }
        if (listener.isNeedClose()) {
            activity.finish();
        }
        return listener.isNeedClose();
    }

    private String getIntentAction() {
        if (listener.getAction() == null || "".equals(listener.getAction()))
            return Intent.ACTION_VIEW;
        switch (listener.getAction()) {
            case "view":
                return Intent.ACTION_VIEW;
            case "edit":
                return Intent.ACTION_EDIT;
            case "pick":
                return Intent.ACTION_PICK;
            case "chooser":
                return Intent.ACTION_CHOOSER;
            case "dial":
                return Intent.ACTION_DIAL;
            case "call":
                return Intent.ACTION_CALL;
            case "send":
                return Intent.ACTION_SEND;
            case "sendto":
                return Intent.ACTION_SENDTO;
            case "answer":
                return Intent.ACTION_ANSWER;
            case "insert":
                return Intent.ACTION_INSERT;
            case "delete":
                return Intent.ACTION_DELETE;
            case "run":
                return Intent.ACTION_RUN;
            case "sync":
                return Intent.ACTION_SYNC;
            case "search":
                return Intent.ACTION_SEARCH;
            case "web_search":
                return Intent.ACTION_WEB_SEARCH;
            case "factory_test":
                return Intent.ACTION_FACTORY_TEST;
            case "get_content":
                return Intent.ACTION_GET_CONTENT;
            case "pick_activity":
                return Intent.ACTION_PICK_ACTIVITY;
            default:
                return Intent.ACTION_VIEW;
        }

    }

    /**
     * Builds a tel: uri for the given phone number, encoding any '#' characters.
     */
    private Uri buildTelUri(String phoneNumber) {
        StringBuilder b = new StringBuilder();
        if (!phoneNumber.startsWith("tel:"))
            b.append("tel:");
        for (char c : phoneNumber.toCharArray()) {
            if (c == '#')
                b.append(Uri.encode("#"));
            else
                b.append(c);
        }
        return Uri.parse(b.toString());
    }

    private static Intent buildSmsIntent(Activity activity, String destination, String body) {

        Intent smsIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(activity);
            smsIntent = new Intent(Intent.ACTION_SEND);
            smsIntent.setType("text/plain");
            smsIntent.putExtra("address", destination);
            smsIntent.putExtra("sms_body", body);

            if (defaultSmsPackageName != null) {
                smsIntent.setPackage(defaultSmsPackageName);
            }
        } else {
            smsIntent = new Intent(Intent.ACTION_VIEW);
            smsIntent.setType("vnd.android-dir/mms-sms");
            smsIntent.putExtra("address", destination);
            smsIntent.putExtra("sms_body", body);
        }
        return smsIntent;
    }

    public void setListener(UrlClient listener) {
        this.listener = listener;
    }

    public void performClick(Activity activity, final AdObject adObject, AdManager adManager, boolean needRequestReward) {
        boolean needClose = launchAction(activity, adObject, adManager);
        if (needClose) {
            AdManager manager = adManager != null ? adManager : AdManager.getInstance(activity);
            AdRequests.requestRewardStatus(manager, manager.getLastAdTime());
            if (needRequestReward) {
                AdManager.getInstance(activity).notifyResultWithData(ADResultListener.ADResult.adClicked, adObject.getToken());
            } else {
                AdManager.getInstance(activity).notifyResultWithData(ADResultListener.ADResult.skipAndClicked, adObject.getToken());
            }
        }
    }
}
