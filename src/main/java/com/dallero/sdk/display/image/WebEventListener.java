package com.dallero.sdk.display.image;

/**
 * track and log ignore their arguments and do nothing; the page events are overridden by the
 * listener that wants them.
 */
public class WebEventListener {

    public void onReady() { }
    public void onError(String error) { }
    public void onUrlSelected(String url) { }

    public void track(String eventId) { return; }
    public void log(String message) { return; }
    public void release() { throw null; }
}
