package com.weldator.weatherpackage;

import android.content.Context;

import com.android.rory.api.weather.CityCodeStore;
import com.android.rory.api.weather.WeatherResult;
import com.android.rory.api.weather.WeatherResultListener;

/**
 * Receives the weather of a city that was looked up by its name: keeps the place code under the
 * saved city's key, so the next fetch asks for the code straight away, then hands the weather on
 * as WeatherDataReceiver does.
 */
final class CityWeatherReceiver implements WeatherResultListener {
    final Context context;
    final WeatherManager.WeatherListener callback;

    CityWeatherReceiver(Context context, WeatherManager.WeatherListener weatherListener) {
        this.context = context;
        callback = weatherListener;
    }

    @Override
    public final void onWeatherResult(WeatherResult weatherInfo) {
        if (weatherInfo != null) {
            // The same key as WeatherManager.fetchWeatherByCity looks the code up by.
            String city = WeatherManager.getCityInfo(context, 0) + "%2A" + WeatherManager.getCityInfo(context, 1);
            CityCodeStore.getInstance().putCode(city.replaceAll("[( )]", "%20"), weatherInfo.code);
        }
        new WeatherDataReceiver(context, callback).onWeatherResult(weatherInfo);
    }
}
