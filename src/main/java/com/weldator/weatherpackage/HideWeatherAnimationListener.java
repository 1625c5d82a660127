/*
 * Finishes the slide that moves the weather content out: when the animation ends, that view is set
 * to GONE and the panel's animating flag is cleared, so the back key works again.
 */
package com.weldator.weatherpackage;

import android.view.View;
import android.view.animation.Animation;

final class HideWeatherAnimationListener implements Animation.AnimationListener {
	final WeatherPanel weatherPanel;

    HideWeatherAnimationListener(WeatherPanel weatherPanel) {

        this.weatherPanel = weatherPanel;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        weatherPanel.weatherView.setVisibility(View.GONE);
        weatherPanel.animating = false;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }

    @Override
    public final void onAnimationStart(Animation animation) {

    }
}
