/*
 * Animation update listener that copies each animated float into the container view's alpha
 * factor, then invalidates the view so the next draw uses the new value.
 */
package com.weldator.iosapp.kulauncher.customitem;

import com.nineoldandroids.animation.ValueAnimator;

final class ContainerAlphaListener implements ValueAnimator.AnimatorUpdateListener {
    final WeatherContainerView container;

    ContainerAlphaListener(WeatherContainerView view) {
        container = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator va) {
        float a = (Float) va.getAnimatedValue();
        container.alphaFactor = a;
        container.invalidate();
    }
}
