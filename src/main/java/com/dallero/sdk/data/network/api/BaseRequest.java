package com.dallero.sdk.data.network.api;

/**
 * Common base of the requests sent to the ad server.
 */
public abstract class BaseRequest {
}
