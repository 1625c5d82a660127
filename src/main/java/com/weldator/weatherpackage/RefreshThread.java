/*
 * Background thread whose only work is posting message 273 to the content view's handler, which
 * performs the actual reload.
 */
package com.weldator.weatherpackage;

final class RefreshThread extends Thread {
    final WeatherContentView weatherView;

    RefreshThread(WeatherContentView weatherContentView) {

        weatherView = weatherContentView;
    }

    @Override
    public final void run() {

        weatherView.handler.obtainMessage(273).sendToTarget();
    }

}
