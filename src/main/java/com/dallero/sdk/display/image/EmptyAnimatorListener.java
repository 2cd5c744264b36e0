/*
 * Implements every Animator.AnimatorListener callback with an empty body, so registering it has no
 * effect on animation events.
 */
package com.dallero.sdk.display.image;

import android.animation.Animator;

class EmptyAnimatorListener implements Animator.AnimatorListener {
    EmptyAnimatorListener() {
    }

    public void onAnimationStart(Animator animation) {
    }

    public void onAnimationEnd(Animator animation) {
    }

    public void onAnimationCancel(Animator animation) {
    }

    public void onAnimationRepeat(Animator animation) {
    }
}
