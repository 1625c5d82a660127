/*
 * Handles the start button click by replacing the intro animations with an exit sequence on the
 * same GuideDialog views. Every exit animation runs for animDuration. The background's set carries
 * a DismissAnimationListener, so the dialog dismisses itself when the background finishes fading
 * out.
 */
package com.weldator.iosapp.kulauncher.guide;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

final class StartClickListener implements View.OnClickListener {

    final GuideDialog dialog;


    StartClickListener(GuideDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public final void onClick(View view) {
        // Clearing first stops any entrance animation still running, such as a late fade-in,
        // before the exit ones are attached.
        dialog.clearAnimations();

        ScaleAnimation backgroundScaleAnimation = new ScaleAnimation(
                1.0f, 1.5f, 1.0f, 1.5f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        backgroundScaleAnimation.setDuration(dialog.animDuration);
        AlphaAnimation backgroundAlphaAnimation = new AlphaAnimation(1, 0.0f);
        backgroundAlphaAnimation.setDuration(dialog.animDuration);
        // false lets the scale and the alpha each keep their own default interpolator instead of
        // sharing one.
        AnimationSet backgroundAnimationSet = new AnimationSet(false);
        backgroundAnimationSet.addAnimation(backgroundScaleAnimation);
        backgroundAnimationSet.addAnimation(backgroundAlphaAnimation);
        backgroundAnimationSet.setAnimationListener(new DismissAnimationListener(dialog));
        dialog.backgroundView.setAnimation(backgroundAnimationSet);

        // The icon leaves toward the upper right by half the parent's width and height,
        // decelerating with factor 2.
        TranslateAnimation iconAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0.5f,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, -0.5f);
        iconAnimation.setInterpolator(new DecelerateInterpolator(2));
        iconAnimation.setDuration(dialog.animDuration);
        dialog.iconView.setAnimation(iconAnimation);

        AlphaAnimation titleAnimation = new AlphaAnimation(1, 0.0f);
        titleAnimation.setDuration(dialog.animDuration);
        dialog.titleView.setAnimation(titleAnimation);

        AlphaAnimation sloganAnimation = new AlphaAnimation(1, 0.0f);
        sloganAnimation.setDuration(dialog.animDuration);
        dialog.sloganView.setAnimation(sloganAnimation);

        AlphaAnimation comeBackAnimation = new AlphaAnimation(1, 0.0f);
        comeBackAnimation.setDuration(dialog.animDuration);
        // The button is made unclickable so further taps cannot restart the exit during its 1500
        // ms.
        dialog.startButton.setClickable(false);
        dialog.startButton.setAnimation(comeBackAnimation);

        if (null != dialog.callbacks) {
            // GuideCallbacks declares no methods yet
        }
    }
}
