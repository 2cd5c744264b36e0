/*
 * Animator listener that, when an animation ends, logs a marker and makes its closeView's image
 * visible; closeView is package-private and must be assigned before that happens.
 */
package com.dallero.sdk.display.image;

import android.animation.Animator;
import android.view.View;

import com.dallero.sdk.Ha.Logger;

class CloseViewEndListener implements Animator.AnimatorListener {
    CloseView closeView;
    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        Logger.logHidden("AAAAAAAALLLLLLPPPHAAAA");
        closeView.closeImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
