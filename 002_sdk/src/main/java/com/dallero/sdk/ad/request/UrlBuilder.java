package com.dallero.sdk.ad.request;

import android.content.Context;

import com.dallero.sdk.common.AppConfig;

/**
 * Builds API endpoint URLs from the SDK's base server URL.
 */
public class UrlBuilder {

    /** Builds a full URL from the SDK base URL + the given relative path. */
    public static String buildUrl(Context context, String relativePath) {
        // The relative path is appended as is, so it must not start with a slash if the base URL
        // ends with one, and vice versa.
        return AppConfig.getBaseUrl(context) + relativePath;
    }

    /**
     * Returns the endpoint to use for loading an ad, or the validity check
     * endpoint when {@code useTokenEndpoint} is true.
     */
    public static String buildAdUrl(Context context, boolean useTokenEndpoint) {
        // Both endpoints use paths without the "api/v1/" prefix that EndpointResolver uses.
        if (useTokenEndpoint) return AppConfig.getBaseUrl(context) + "api/checkValidity";
        return AppConfig.getBaseUrl(context) + "api/getad";
    }
}
