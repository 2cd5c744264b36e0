package com.dallero.sdk.display.image;

/**
 * track and log ignore their arguments and do nothing.
 */
public class WebEventListener {

    public void track(String eventId) { return; }
    public void log(String message) { return; }
    public void release() { throw null; }
}
