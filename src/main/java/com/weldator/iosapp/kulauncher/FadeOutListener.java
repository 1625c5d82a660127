package com.weldator.iosapp.kulauncher;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the folder title once its fade-out has played.
 */
final class FadeOutListener implements Animation.AnimationListener {
    final FolderTitleView titleView;

    FadeOutListener(FolderTitleView titleView) {
        this.titleView = titleView;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        titleView.setVisibility(View.GONE);
    }
}
