/*
 * Lifecycle listener for the pause-glyph scale animator that keeps the item's pausing flag set
 * only while that animation runs. End and cancel both clear it. drawProgressRing reads the flag to
 * scale the inner pie and clip the pause bars by pauseScale.
 */
package com.weldator.iosapp.kulauncher.customitem;

import com.nineoldandroids.animation.Animator;

final class PulseAnimatorListener implements Animator.AnimatorListener {
    final RecommendItem item;

    PulseAnimatorListener(RecommendItem recommendItem) {
        item = recommendItem;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        item.pausing = true;
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
        // No-op
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        item.pausing = false;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        item.pausing = false;
    }
}
