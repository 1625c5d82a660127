/*
 * Adapts a weather API result to WeatherManager's listener. Each non-null result is turned into a
 * fresh list of WeatherDetails by WeatherManager.addForecastDetails and passed to the stored
 * callback; a null result is dropped without calling it.
 */
package com.weldator.weatherpackage;

import android.content.Context;

import com.android.rory.api.weather.WeatherResult;
import com.android.rory.api.weather.WeatherResultListener;
import com.weldator.apps.weather.WeatherDetails;

import java.util.ArrayList;

final class WeatherDataReceiver implements WeatherResultListener {
    final WeatherManager.WeatherListener callback;
    final Context context;

    WeatherDataReceiver(Context context, WeatherManager.WeatherListener weatherListener) {
        this.context = context;
        callback = weatherListener;
    }

    @Override
    public final void onWeatherResult(WeatherResult weatherInfo) {
        if (weatherInfo != null) {
            ArrayList<WeatherDetails> details = new ArrayList<WeatherDetails>();
            WeatherManager.addForecastDetails(weatherInfo, details);
            callback.onWeatherLoaded(details);
        }
    }
}
