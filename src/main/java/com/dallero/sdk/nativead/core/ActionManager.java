package com.dallero.sdk.nativead.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dallero.sdk.nativead.core.action.ActionClient;
import com.dallero.sdk.nativead.core.action.AdAction;
import com.dallero.sdk.nativead.model.AdTracker;
import com.dallero.sdk.nativead.hA.AdRequests;
import com.dallero.sdk.nativead.model.AdObject;
import com.dallero.sdk.nativead.DalleroNativeAd;
import com.dallero.sdk.nativead.logger.Logger;
import com.dallero.sdk.nativead.haha.TrackingUtils;

/**
 * Action manager class to perform user actions
 */
public class ActionManager {
    /**
     * @param context Action context
     * @param token   Las token of the ad relative to the action
     */
    public static void onAdClick(Context context, String token) {
        if (context == null) {
            Logger.logDebug("onAdClick() method called but Context parameter is null.", 5);
            return;
        }
        AdObserver adObserver = AdObserver.getInstance(context);
        AdObject adObject = adObserver.getAdStore().getAdsDao().findByToken(token);

        performAction(adObserver, adObject);
    }

    /**
     * @param context  Action context
     * @param ad Native ad object
     */
    public static void onAdClick(Context context, DalleroNativeAd ad) {
        if (context == null) {
            Logger.logDebug("onAdClick() method called but Context parameter is null.", 5);
            return;
        }
        AdObserver adObserver = AdObserver.getInstance(context);
        AdObject adObject = ad.getAdObject();

        performAction(adObserver, adObject);
    }

    /**
     * Used to perform the user action of the ad
     *
     * @param adObserver Ad observer object
     * @param adObject   Ad object
     */

    private static void performAction(AdObserver adObserver, AdObject adObject) {
        if (adObject == null) {
            Logger.logDebug("There is no Ad which is associated with the Token or DalleroNativeAd.",
                    5);
            return;
        }

        // Tracking runs before the action is executed, and the result is reported after execution.
        handleAction(adObserver, adObject);

        ActionClient client = new ActionClient(adObject.getActionRaw());

        Logger.logDebug("ACTION RAW->" + adObject.getActionRaw());
        Logger.logDebug("CLIENT->" + client.getAction().toString());

        AdAction action = new AdAction();
        action.setAction(client.getAction());
        action.setAd(adObject);
        action.execute(adObserver.getContext(), adObject.getVasObject(), true);
        AdRequests.sendTypedReport(adObserver, adObject.getToken(), adObject.getAdToken(), action.getResult());
    }

    private static void handleAction(AdObserver adObserver, AdObject adObject) {
        // Only ads that name a package are tracked. An allowed version is sent at once; otherwise
        // the tracker is saved.
        if (adObject.getPackageName() != null && !"".equals(adObject.getPackageName())) {
            AdTracker tracker = TrackingUtils.createAdTracker(adObject);
            if (!isVersionAllowed(adObserver.getContext(), adObject.getPackageName(),
                    adObject.getDesiredVersionCode(), adObject.isRequired())) {
                TrackingUtils.saveTracker(adObserver, tracker);
            } else {
                AdRequests.sendInstallTracker(adObserver, tracker, true);
            }
        }
    }

    /**
     * Checks if the installed version of the package is compatible for the Ad
     *
     * @param context            Application context
     * @param packgeName         Package name which is associated with the Ad
     * @param desiredVersionCode Minimum version which Ad is accessible
     * @param required           If true the desired version is required
     * @return if the desired version is installed return true, else false
     */
    private static boolean isVersionAllowed(Context context, String packgeName, int desiredVersionCode, boolean required) {
        if (context == null)
            return false;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(packgeName, 0);
            // Allowed when no minimum is set, the minimum is optional, or the installed
            // versionCode meets it. A package that is not installed is never allowed, even with no
            // minimum.
            return !(desiredVersionCode > 0) || !required || pInfo.versionCode >= desiredVersionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
