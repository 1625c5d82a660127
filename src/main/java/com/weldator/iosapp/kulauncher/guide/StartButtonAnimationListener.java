/*
 * Disables clicks on the start button when its fade-in begins and re-enables them at its end, so
 * the exit sequence can only start once the button is fully visible.
 */
package com.weldator.iosapp.kulauncher.guide;

import android.view.animation.Animation;

final class StartButtonAnimationListener implements Animation.AnimationListener {

    final GuideDialog dialog;


    StartButtonAnimationListener(GuideDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public final void onAnimationEnd(Animation animation) {
        dialog.startButton.setClickable(true);
    }


    @Override
    public final void onAnimationRepeat(Animation animation) {}


    @Override
    public final void onAnimationStart(Animation animation) {
        dialog.startButton.setClickable(false);
    }
}
