/*
 * Request verbs; RequestSender only sends GET and POST, others yield null.
 */
package com.dallero.sdk.nativead.network;

public enum HttpMethod {
    GET,
    POST,
    PUT,
    HEAD
}
