package com.dallero.sdk.ha.http;

import com.dallero.sdk.Ha.ErrorReporter;
import com.dallero.sdk.net.HttpRequester;

import java.io.InputStream;

/**
 * File downloads (resources, start page, creatives, images); call off the main thread.
 */
public class HttpConnector {

    /**
     * GETs the URL: the open stream on HTTP 200, which the caller reads and closes, else null.
     * HttpRequester reports failures to the shared ErrorReporter, the same instance callers pass.
     */
    public static InputStream download(ErrorReporter errorReporter, String url) {
        return HttpRequester.openStream(null, url);
    }
}
