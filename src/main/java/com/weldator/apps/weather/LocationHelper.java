package com.weldator.apps.weather;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The location service and the provider that the city list asks for the device's last position; a
 * city needs no more than the network's accuracy.
 */
public final class LocationHelper {
    public Location lastLocation;
    public LocationManager locationManager;
    public String provider;

    public LocationHelper(Context context) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.provider = LocationManager.NETWORK_PROVIDER;
    }
}
