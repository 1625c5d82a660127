/*
 * Animation update listener that turns the animated fraction into width and height scale factors
 * for the container view, then invalidates it. The base size is fixed at construction, while the
 * current bounds are read again on every frame.
 */
package com.weldator.iosapp.kulauncher.customitem;

import com.nineoldandroids.animation.ValueAnimator;

final class ContainerScaleListener implements ValueAnimator.AnimatorUpdateListener {
    final WeatherContainerView container;
    final float baseWidth;
    final float baseHeight;

    ContainerScaleListener(WeatherContainerView view, float width, float height) {
        container = view;
        baseWidth = width;
        baseHeight = height;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator va) {
        float a = (Float) va.getAnimatedValue();
        // Linear blend from bounds/base at 0 up to 1 at 1: width 100 with base 200 gives 0.5 at
        // a=0, 0.75 at a=0.5 and 1 at a=1; the height line does the same into endScale.
        container.startScale = (a) * (1 - container.bounds.width() / baseWidth) + container.bounds.width() / baseWidth;
        container.endScale = (a) * (1 - container.bounds.height() / baseHeight) + container.bounds.height() / baseHeight;

        container.invalidate();
    }
}
