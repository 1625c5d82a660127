/*
 * Saves the picked city on a worker thread. It sets the stored update time to 0, stores cityAlias
 * with the given string, clears weather details and sends a broadcast. Then code 19 is posted 100
 * ms later to close the picker. On an exception no code 19 follows, so the Setting City dialog
 * stays open.
 */
package com.weldator.weatherpackage;

import android.content.Context;
import android.content.Intent;

final class CitySettingTask implements Runnable {
    final CityListView view;
    final Context context;
    final String city;

    CitySettingTask(CityListView cityListView, Context context, String city) {
        this.view = cityListView;
        this.context = context;
        this.city = city;
    }

    @Override
    public final void run() {
        WeatherManager.saveUpdateTime(this.context, 0L);
        try {
            WeatherManager.saveCity(this.context, this.view.cityAlias, this.city);
            WeatherManager.clearWeatherDetails(this.context);
            this.context.sendBroadcast(new Intent("com.weldator.test.LOCATION_CHANGED"));
            this.view.handler.sendEmptyMessageDelayed(19, 100L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
