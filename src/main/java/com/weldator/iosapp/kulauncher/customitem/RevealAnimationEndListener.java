/*
 * Hides the owning container when the reveal animation set finishes; animation start and repeat
 * events are ignored.
 */
package com.weldator.iosapp.kulauncher.customitem;

import android.view.animation.Animation;

final class RevealAnimationEndListener implements Animation.AnimationListener {
    final WeatherContainerRevealRunnable outer;
    RevealAnimationEndListener(WeatherContainerRevealRunnable inner) {
        outer = inner;
    }
    @Override
    public void onAnimationStart(Animation animation) {}
    @Override
    public void onAnimationRepeat(Animation animation) {}
    @Override
    public void onAnimationEnd(Animation animation) {
        WeatherContainerView.hideContainer(outer.containerView);
    }
}
