package com.weldator.iosapp.kulauncher.guide;

import android.view.animation.Animation;

/**
 * Calls dialog.dismiss() once the background exit animation finishes. Start and repeat events are
 * ignored.
 */
final class DismissAnimationListener implements Animation.AnimationListener {

    final GuideDialog dialog;


    DismissAnimationListener(GuideDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public final void onAnimationEnd(Animation anima) {
        dialog.dismiss();
        if (null != dialog.callbacks) {
            // GuideCallbacks declares no methods yet
        }
    }


    @Override
    public final void onAnimationRepeat(Animation animation) {}


    @Override
    public final void onAnimationStart(Animation animation) {}
}
