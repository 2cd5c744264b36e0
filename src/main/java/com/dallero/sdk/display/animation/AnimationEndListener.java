/*
 * Adapts Animator.AnimatorListener so a caller supplies a single onDone callback for animation
 * end; start, cancel and repeat are ignored.
 */
package com.dallero.sdk.display.animation;

import android.animation.Animator;

public class AnimationEndListener implements Animator.AnimatorListener {
    private Callback callback;

    public AnimationEndListener(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // The callback must be non-null; Animator also reports end after a cancel.
        callback.onDone();
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    public interface Callback {
        public void onDone();
    }
}
