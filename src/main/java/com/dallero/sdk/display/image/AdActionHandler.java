/*
 * Carries out an ad click described by a UrlInfo, which must be set with setUrlInfo before
 * handleClick. performAction records the click event, then acts on the URL type. It opens a
 * destination, a deep link with fallback, a phone number, an SMS composer or an AdActionRunner,
 * and finishes the activity when needClose is set. handleClick reports to the AdManager singleton
 * only when needClose is true: adClicked for a direct click, skipAndClicked otherwise.
 */
package com.dallero.sdk.display.image;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;

import com.dallero.sdk.Ha.Utils;
import com.dallero.sdk.Ha.Logger;
import com.dallero.sdk.adview.adutils.ADResultListener;
import com.dallero.sdk.core.AdActionRunner;
import com.dallero.sdk.hA.AdManager;
import com.dallero.sdk.hA.AdRequests;
import com.dallero.sdk.ha.hA.AdObject;

public class AdActionHandler {

    private UrlInfo urlInfo = null;

    public void setUrlInfo(UrlInfo urlInfo) {
        this.urlInfo = urlInfo;
    }

    public void handleClick(Activity activity, AdObject adConfig, AdManager listener, boolean directClick) {
        boolean needFinish;
        // needFinish equals urlInfo.isNeedClose() for every type except 0, which gives false; an
        // action that leaves the ad open sends no stat and no result.
        needFinish = performAction(activity, adConfig, listener);

        if (needFinish) {

            AdRequests.sendStat(listener, listener.getRewardId());
            if (directClick) {
                AdManager.getInstance(activity).notifyResult(ADResultListener.ADResult.adClicked, adConfig.getToken());
            } else {
                AdManager.getInstance(activity).notifyResult(ADResultListener.ADResult.skipAndClicked, adConfig
                        .getToken());
            }
        }


    }

    private boolean performAction(Activity activity, AdObject adConfig, AdManager listener) {
        Intent intent = new Intent();

        // The event is recorded before the switch, so even type 0, which opens nothing, is
        // counted.
        listener.getTrackingHelper().getStatProvider().addEvent(listener.getRewardId(), urlInfo.getEvent());

        // Types not listed skip the switch and fall through to the needClose check below.
        switch (urlInfo.getUrlType()) {
            case 0:
                return false;
            // open the destination directly
            case 1:
            case 3:
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(urlInfo.getDestination()));
                activity.startActivity(intent);
                break;
            // deep link, falling back to the destination
            case 2:
            case 7:
                // The intent action comes from urlInfo's action name and defaults to ACTION_VIEW.
                intent.setAction(resolveAction());

                try {
                    // With a requested package that is installed, the web URL opens in that
                    // package and retargeting is recorded as 1. With one that is not installed,
                    // the destination opens with no package set. Without a requested package, the
                    // web URL is used when non-null, else the destination.
                    if (urlInfo.getPackageRequested() != null && !"".equalsIgnoreCase(urlInfo.getPackageRequested
                            ())) {

                        if (Utils.isPackageInstalled(activity.getApplicationContext(), urlInfo.getPackageRequested())) {
                            listener.getTrackingHelper().getStatProvider().setRetargeting(1, listener.getRewardId());
                            intent.setData(Uri.parse(urlInfo.getWebUrl()));
                            intent.setPackage(urlInfo.getPackageRequested());
                            Logger.logHidden("Step:1");
                        } else {
                            intent.setData(Uri.parse(urlInfo.getDestination()));
                            Logger.logHidden("Step:2");
                        }
                    } else {
                        if (urlInfo.getWebUrl() != null) {
                            intent.setData(Uri.parse(urlInfo.getWebUrl()));
                        } else {
                            intent.setData(Uri.parse(urlInfo.getDestination()));
                        }
                        Logger.logHidden("Step:3");
                    }
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    // When no activity handles the intent, retargeting is recorded as 0 and the
                    // destination is tried with the same action and any package already set; a
                    // second failure is not caught and propagates to the caller.
                    listener.getTrackingHelper().getStatProvider().setRetargeting(0, listener.getRewardId());
                    Logger.logHidden("Step:4");
                    intent.setData(Uri.parse(urlInfo.getDestination()));
                    activity.startActivity(intent);
                }
                break;
            // phone number
            case 4:
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(toTelUri(urlInfo.getDestination()));
                activity.startActivity(intent);
                break;
            // sms message
            case 5:
                // The UrlInfo packageUrl is passed as the SMS body text.
                Intent smsIntent = buildSmsIntent(activity, urlInfo.getDestination(), urlInfo.getPackageUrl());
                activity.startActivity(smsIntent);
                break;
            case 6:
                // The runner handles this type itself, so the activity is not finished here even
                // when needClose is true.
                new AdActionRunner(activity, adConfig, true).run();
                return urlInfo.isNeedClose();
        }
        if (urlInfo.isNeedClose()) {
            activity.finish();
        }
        return urlInfo.isNeedClose();
    }

    /**
     * Maps a lowercase action name to its Intent constant, e.g. "dial" to ACTION_DIAL. Matching is
     * case-sensitive, so "Dial", an unknown name, empty or null all give ACTION_VIEW.
     */
    private String resolveAction() {
        if (urlInfo.getAction() != null && !"".equals(urlInfo.getAction())) {
            switch (urlInfo.getAction()) {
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
                case "get_content":
                    return Intent.ACTION_GET_CONTENT;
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
                case "pick_activity":
                    return Intent.ACTION_PICK_ACTIVITY;
                case "web_search":
                    return Intent.ACTION_WEB_SEARCH;
                case "factory_test":
                    return Intent.ACTION_FACTORY_TEST;
            }
        }

        return Intent.ACTION_VIEW;
    }

    /**
     * Adds the tel: prefix only when it is missing and percent-encodes each '#', which would
     * otherwise start a URI fragment: "*123#" becomes "tel:*123%23". A null number throws
     * NullPointerException.
     */
    private Uri toTelUri(String phoneNumber) {
        StringBuilder sb = new StringBuilder();
        if (!phoneNumber.startsWith("tel:")) {
            sb.append("tel:");
        }
        for (char c : phoneNumber.toCharArray()) {
            if (c == '#') {
                sb.append(Uri.encode("#"));
            } else {
                sb.append(c);
            }
        }

        return Uri.parse(sb.toString());
    }

    /**
     * From API 19 a plain-text SEND intent is aimed at the default SMS app when one is reported,
     * otherwise left unrestricted; older versions use a VIEW intent with the mms-sms type. Both
     * carry number and body as the address and sms_body extras and set no data URI.
     */
    private static Intent buildSmsIntent(Activity activity, String phone, String body) {
        Intent result;
        if (Build.VERSION.SDK_INT >= 19) {
            String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(activity);
            result = new Intent(Intent.ACTION_SEND);
            result.setType("text/plain");

            result.putExtra("address", phone);
            result.putExtra("sms_body", body);

            if (defaultSmsPackageName != null) {
                result.setPackage(defaultSmsPackageName);
            }
        } else {
            result = new Intent(Intent.ACTION_VIEW);
            result.setType("vnd.android-dir/mms-sms");

            result.putExtra("address", phone);
            result.putExtra("sms_body", body);
        }

        return result;
    }
}
