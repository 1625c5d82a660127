/*
 * Stand-in for the weather API client com.android.rory.api.weather: receives a query's weather.
 */
package com.android.rory.api.weather;

public interface WeatherResultListener {
    void onWeatherResult(WeatherResult result);
}
