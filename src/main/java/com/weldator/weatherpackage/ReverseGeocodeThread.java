/*
 * Reverse-geocodes one location fix from GpsLocationListener on its own thread, keeping the
 * network call off the thread that delivers location updates; the picker view is reached through
 * the listener.
 */
package com.weldator.weatherpackage;

import android.location.Location;

final class ReverseGeocodeThread extends Thread {
    final Location location;
    private final CityListView.GpsLocationListener listener;

    ReverseGeocodeThread(CityListView.GpsLocationListener listener, Location location) {
        this.listener = listener;
        this.location = location;
    }

    @Override
    public final void run() {
        CityListView.reverseGeocode(this.listener.cityListView,
                this.listener.cityListView.getContext(),
                this.location.getLatitude(), this.location.getLongitude());
    }
}
