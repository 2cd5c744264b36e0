package com.dallero.sdk.nativead.core.action;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dallero.sdk.nativead.ValueAdded;
import com.dallero.sdk.nativead.logger.Logger;
import com.dallero.sdk.nativead.model.AdObject;

/**
 * Runs a click: opens the ad's app when it is installed (a retarget), else composes the
 * value-added SMS when the ad has a destination, else opens the action link.
 */
public class AdAction {
    /** Reported as the click's retarget value. */
    public static final int RESULT_OPENED = 0, RESULT_RETARGET = 1, RESULT_FAILED = -1;

    private Uri action;
    private AdObject ad;
    private int result = RESULT_FAILED;

    public void setAction(Uri action) {
        this.action = action;
    }

    public void setAd(AdObject ad) {
        this.ad = ad;
    }

    public void execute(Context context, ValueAdded vas, boolean newTask) {
        String packageName = ad == null ? null : ad.getPackageName();
        Intent intent = packageName == null || packageName.isEmpty() ? null
                : context.getPackageManager().getLaunchIntentForPackage(packageName);
        int opened = RESULT_RETARGET;
        if (intent == null) {
            opened = RESULT_OPENED;
            if (vas != null && vas.getDestination() != null && !vas.getDestination().isEmpty())
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + vas.getDestination()))
                        .putExtra("sms_body", vas.getPurpose());
            else if (action != null && action.getScheme() != null)
                intent = new Intent(Intent.ACTION_VIEW, action);
        }
        if (intent == null) {
            Logger.log("No action to run for " + action, 4);
            return;
        }
        if (newTask)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            result = opened;
        } catch (ActivityNotFoundException e) {
            Logger.log("Action not handled: " + e.getMessage(), 4);
        }
    }

    public int getResult() {
        return result;
    }
}
