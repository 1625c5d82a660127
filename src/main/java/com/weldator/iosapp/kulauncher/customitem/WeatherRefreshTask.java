/*
 * Runnable that WeatherItem posts on its main-looper handler as its refresh task; each run calls
 * attachToHome on the stored item.
 */
package com.weldator.iosapp.kulauncher.customitem;

final class WeatherRefreshTask implements Runnable {

    final WeatherItem weatherItem;

    WeatherRefreshTask(WeatherItem item) {
        weatherItem = item;
    }

    @Override
    public final void run() {
        weatherItem.attachToHome();
    }
}
