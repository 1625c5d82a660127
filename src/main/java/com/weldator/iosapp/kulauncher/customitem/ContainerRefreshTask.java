/*
 * Runnable whose only job is to start the container view's enter animation on whichever thread
 * runs it.
 */
package com.weldator.iosapp.kulauncher.customitem;

final class ContainerRefreshTask implements Runnable {
    final WeatherContainerView container;

    ContainerRefreshTask(WeatherContainerView view) {
        container = view;
    }

    @Override
    public final void run() {
        container.startEnterAnimation();
    }
}
