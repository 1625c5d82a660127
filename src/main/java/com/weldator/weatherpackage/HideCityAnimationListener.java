/*
 * Finishes the slide that moves the city list out: when the animation ends, the list is set to
 * GONE and the panel's animating flag is cleared, so the back key works again.
 */
package com.weldator.weatherpackage;

import android.view.View;
import android.view.animation.Animation;

final class HideCityAnimationListener implements Animation.AnimationListener {

    final WeatherPanel weatherPanel;
    
    HideCityAnimationListener(WeatherPanel weatherPanel) {

        this.weatherPanel = weatherPanel;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        weatherPanel.cityView.setVisibility(View.GONE);
        weatherPanel.animating = false;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }

    @Override
    public final void onAnimationStart(Animation animation) {

    }
    
}
