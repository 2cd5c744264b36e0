/*
 * Maps the numeric request types that AdApi sets on SystemRequest to full endpoint URLs built on
 * the configured base URL.
 */
package com.dallero.sdk.api.request;

import android.content.Context;

class ApiEndpoints {

    static String getEndpoint(Context context, int code) {
        // Codes 1 to 6 each map to one path; any other code returns null, so callers must stay
        // within these values.
        switch (code) {
            case 1:
                return UrlBuilder.buildUrl(context, "api/v1/setdeviceid");
            case 2:
                return UrlBuilder.buildUrl(context, "api/v1/setstat");
            case 3:
                return UrlBuilder.buildUrl(context, "api/v1/setinstallstat");
            case 4:
                return UrlBuilder.buildUrl(context, "api/v1/setsdklog");
            case 5:
                return UrlBuilder.buildUrl(context, "api/token-valid");
            case 6:
                return UrlBuilder.buildUrl(context, "api/v1/setremovestat");
            default:
                return null;
        }
    }

}
