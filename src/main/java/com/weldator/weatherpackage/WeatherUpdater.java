package com.weldator.weatherpackage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.rory.api.weather.WeatherExceptionListener;
import com.android.rory.api.weather.YahooWeather;
import com.weldator.apps.weather.WeatherDetails;

import java.util.List;

/**
 * Fetches the saved city's weather when it is asked for: com.weldator.weather.data (the home-screen
 * item has none), com.weldator.weather.data.force (the panel's pull to refresh) and
 * com.weldator.test.LOCATION_CHANGED (a new city was chosen). The weather is stored and
 * update_weather sent; an error the client reports sends update_weather_failed.
 */
public final class WeatherUpdater extends BroadcastReceiver
        implements WeatherManager.WeatherListener, WeatherExceptionListener {
    private Context context;

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.context = context.getApplicationContext();
        YahooWeather.getInstance().exceptionListener = this;
        WeatherManager.fetchWeatherByCity(this.context, WeatherManager.getCityName(this.context), this);
    }

    @Override
    public final void onWeatherLoaded(List<WeatherDetails> weatherDetailses) {
        WeatherManager.saveWeatherDetails(context, weatherDetailses);
        context.sendBroadcast(new Intent("com.weldator.apps.launcher.widgets.weather.update_weather"));
    }

    @Override
    public final void onWeatherError(Exception e) {
        context.sendBroadcast(new Intent("com.weldator.apps.launcher.widgets.weather.update_weather_failed"));
    }
}
