package com.dallero.sdk.ad.request;

import android.content.Context;

/**
 * Maps an API request type (init, stats, install, etc.) to the full
 * endpoint URL on the SDK's server.
 */
class EndpointResolver {

    /** Returns the full URL for the given request type, or null if unknown. */
    static String resolveEndpoint(Context context,int requestType){
        // Types 1 to 6 match the request types set in AdDispatcher; any other value leaves this
        // null.
        String endpoint = null;
        switch (requestType) {
            case 1:
                endpoint = UrlBuilder.buildUrl(context,"api/v1/setdeviceid");
                break;
            case 2:
                endpoint = UrlBuilder.buildUrl(context,"api/v1/setstat");
                break;
            case 3:
                endpoint = UrlBuilder.buildUrl(context,"api/v1/setinstallstat");
                break;
            case 4:
                endpoint = UrlBuilder.buildUrl(context,"api/v1/setsdklog");
                break;
            case 5:
                // Token verification uses a path without the "api/v1/" prefix.
                endpoint = UrlBuilder.buildUrl(context,"api/token-valid");
                break;
            case 6:
                endpoint = UrlBuilder.buildUrl(context,"api/v1/setremovestat");
                break;
        }

        return endpoint;
    }
}
