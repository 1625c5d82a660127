/*
 * Stand-in for the weather API client com.android.rory.api.weather: receives the error of a query
 * that failed (no such place, no answer from the server).
 */
package com.android.rory.api.weather;

public interface WeatherExceptionListener {
    void onWeatherError(Exception e);
}
