package com.dallero.sdk.ha.http;

/**
 * The HTTP method of a request; the 3.0 callers send every request as a form POST.
 */
public enum HttpMethod {
    POST
}
