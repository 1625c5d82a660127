/*
 * Delayed task that clears the content view's dragging flag, ending the busy period after a pull
 * that did not refresh.
 */
package com.weldator.weatherpackage;

final class ResetPullTask implements Runnable {
	final WeatherContentView weatherView;

    ResetPullTask(WeatherContentView weatherContentView) {

        weatherView = weatherContentView;
    }

    @Override
    public final void run() {
        weatherView.dragging = false;

    }
}
