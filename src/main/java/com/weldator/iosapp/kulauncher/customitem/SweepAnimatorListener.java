/*
 * Lifecycle listener for the sweep animator. While it runs, animating is true, and together with
 * initialState that turns on the circular clip in drawProgressRing. End and cancel both clear
 * animating and initialState, so later frames draw unclipped with the pause bars cut out.
 */
package com.weldator.iosapp.kulauncher.customitem;

import com.nineoldandroids.animation.Animator;

final class SweepAnimatorListener implements Animator.AnimatorListener {
    final RecommendItem item;

    SweepAnimatorListener(RecommendItem recommendItem) {
        item = recommendItem;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        item.animating = true;
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
        // No-op
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        item.animating = false;
        item.initialState = false;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        item.animating = false;
        item.initialState = false;
    }
}
