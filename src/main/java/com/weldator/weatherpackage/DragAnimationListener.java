/*
 * Ends a drag-to-refresh fade-out by setting the drag layout's real alpha to zero once the
 * animation finishes, so it stays hidden, and clearing the refreshing flag so isBusy stops
 * blocking input.
 */
package com.weldator.weatherpackage;

import android.view.animation.Animation;

import com.nineoldandroids.view.ViewHelper;

final class DragAnimationListener implements Animation.AnimationListener {
	final WeatherContentView weatherView;

    DragAnimationListener(WeatherContentView weatherContentView) {

        weatherView = weatherContentView;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        ViewHelper.setAlpha(weatherView.dragLayout, 0);
        weatherView.refreshing = false;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }

    @Override
    public final void onAnimationStart(Animation animation) {

    }
}
