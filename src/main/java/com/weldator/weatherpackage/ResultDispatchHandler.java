/*
 * Passes CityQuery's results field to its listener on this handler's thread for any message; with
 * a null listener, the results are dropped.
 */
package com.weldator.weatherpackage;

import android.os.Handler;
import android.os.Message;

final class ResultDispatchHandler extends Handler {
    final CityQuery cityQuery;

    ResultDispatchHandler(CityQuery cityQuery) {
        this.cityQuery = cityQuery;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (this.cityQuery.listener != null) {
            this.cityQuery.listener.onCityResults(this.cityQuery.results);
        }
    }
}
