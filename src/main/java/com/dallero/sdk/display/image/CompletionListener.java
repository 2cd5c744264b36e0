package com.dallero.sdk.display.image;

/**
 * completion listener
 */
public interface CompletionListener {
    /**
     * on completed
     */
    void onComplete();
}
