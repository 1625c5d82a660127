/*
 * Update listener for the scale animator: copies each value into pauseScale, the factor
 * drawProgressRing applies to the inner pie and the pause-bar clip, then calls attachToHome.
 */
package com.weldator.iosapp.kulauncher.customitem;

import com.nineoldandroids.animation.ValueAnimator;

final class ScaleAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final RecommendItem item;

    ScaleAnimatorListener(RecommendItem recommendItem) {
        item = recommendItem;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator va) {
        item.pauseScale = (Float) va.getAnimatedValue();
        item.attachToHome();
    }
}
