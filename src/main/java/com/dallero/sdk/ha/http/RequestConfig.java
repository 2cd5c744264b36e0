package com.dallero.sdk.ha.http;

import com.dallero.sdk.prefs.ConfigPrefs;

/**
 * One ad-server request: its code picks the path, appended to the base URL the settings hold when
 * the request is sent (the initialize reply can change it).
 */
public class RequestConfig {

    /**
     * Request code to path; code 0 has none. No 3.0 file holds this table. The 1.1
     * EndpointResolver/UrlBuilder and the 2.1 ApiEndpoints/UrlBuilder hold an older one with other
     * codes (1 register device, 2 stat, 3 install, 4 error logs, 5 verify token, 6 remove; load and
     * validity by their own calls).
     */
    private static final String[] PATHS = {null,
            "api/v1/initialize",     // 1 initialize
            "api/v1/setdeviceid",    // 2 register device
            "api/getad",             // 3 load ad
            "api/checkValidity",     // 4 show: is the cached ad's token still valid
            "api/v1/setstat",        // 5 stat
            "api/v1/setinstallstat", // 6 install
            "api/v1/setremovestat",  // 7 remove
            "api/token-valid",       // 8 verify the app's token
            "api/v1/setsdklog"};     // 9 error logs

    private final int code;
    private final HttpMethod method;
    private final ConfigPrefs configPrefs;

    public RequestConfig(int code, HttpMethod method, ConfigPrefs configPrefs) {
        this.code = code;
        this.method = method;
        this.configPrefs = configPrefs;
    }

    /**
     * An unknown code throws, which RequestTask reports as a failed request.
     */
    String getUrl() {
        return configPrefs.getBaseUrl() + PATHS[code];
    }

    HttpMethod getMethod() {
        return method;
    }

    public int getCode() {
        return code;
    }
}
