/*
 * Update listener for the sweep animator: stores each animated value in animProgress, which scales
 * the clip radius in drawProgressRing, then calls attachToHome.
 */
package com.weldator.iosapp.kulauncher.customitem;

import com.nineoldandroids.animation.ValueAnimator;

final class ProgressAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final RecommendItem item;

    ProgressAnimatorListener(RecommendItem recommendItem) {
        item = recommendItem;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator va) {
        item.animProgress = (Float) va.getAnimatedValue();
        item.attachToHome();
    }
}
