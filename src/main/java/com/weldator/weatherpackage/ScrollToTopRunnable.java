/*
 * When run, smoothly scrolls the fixed city list back to its first item.
 */
package com.weldator.weatherpackage;

final class ScrollToTopRunnable implements Runnable {
    final CityListView view;

    ScrollToTopRunnable(CityListView cityListView) {
        this.view = cityListView;
    }

    @Override
    public final void run() {
        this.view.cityList.smoothScrollToPosition(0);
    }
}
