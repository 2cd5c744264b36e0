/*
 * Joins the base URL from ConfigPrefs with a path by plain concatenation, so the base must end
 * with a slash and paths must not start with one.
 */
package com.dallero.sdk.api.request;

import android.content.Context;

import com.dallero.sdk.config.ConfigPrefs;

public class UrlBuilder {
    public static String buildUrl(Context context, String url) {
        return ConfigPrefs.getSdkBaseUrl(context) + url;
    }

    public static String buildActionUrl(Context context, int actionCode) {
        // Action code 3 selects api/checkValidity; every other code, including unknown ones, falls
        // back to api/getad.
        if (actionCode == 3){
            return ConfigPrefs.getSdkBaseUrl(context) + "api/checkValidity";
        }else {
            return ConfigPrefs.getSdkBaseUrl(context) + "api/getad";
        }
    }
}
