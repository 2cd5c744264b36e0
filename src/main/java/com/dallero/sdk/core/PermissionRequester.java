package com.dallero.sdk.core;

import android.app.Activity;

import com.dallero.sdk.ha.hA.AdObject;

/**
 * Built when a permission the ad asked for has been answered: runs the ad's action again, this
 * time without asking, so it goes ahead only if the permission was granted.
 */
public class PermissionRequester {

    public PermissionRequester(Activity activity, AdObject ad, boolean askPermission) {
        if (ad != null) {
            new AdActionRunner(activity, ad, askPermission).run();
        }
    }
}
