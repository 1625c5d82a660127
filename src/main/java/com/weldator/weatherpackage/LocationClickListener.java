/*
 * Forwards a tap on the location row to the registered location-select listener, but only when no
 * pull or refresh is in progress and a listener is set.
 */
package com.weldator.weatherpackage;

import android.view.View;

final class LocationClickListener implements View.OnClickListener {
    final WeatherContentView weatherView;

    LocationClickListener(WeatherContentView weatherContentView) {

        weatherView = weatherContentView;
    }

    @Override
    public final void onClick(View v) {

        if (weatherView.isBusy()) {
            return;
        } else {
            if (weatherView.locationSelectListener != null) {
                weatherView.locationSelectListener.onLocationSelectRequested();
            }
        }

    }
}
