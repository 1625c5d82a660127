/*
 * Reverse-geocodes the view's cached location off the main thread; onClick sets view.location
 * before starting it, and results come back through the view's handler.
 */
package com.weldator.weatherpackage;

final class LocationLookupThread extends Thread {
    final CityListView view;

    LocationLookupThread(CityListView cityListView) {
        this.view = cityListView;
    }

    @Override
    public final void run() {
        CityListView.reverseGeocode(this.view, this.view.getContext(),
                this.view.location.getLatitude(), this.view.location
                .getLongitude());
    }
}
