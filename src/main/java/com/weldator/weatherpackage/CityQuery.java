package com.weldator.weatherpackage;

import android.content.Context;
import android.os.Handler;

import com.weldator.apps.weather.CityInfo;

import java.util.Vector;

/**
 * A city search of the city list: CitySearchTask fills results on a worker thread, and the
 * listener gets them on the thread that made the query.
 */
final class CityQuery {
    CityQueryListener listener;
    Vector<CityInfo> results;
    /** Opens the bundled city database. */
    Context context;
    final Handler handler = new ResultDispatchHandler(this);

    interface CityQueryListener {
        void onCityResults(Vector<CityInfo> results);
    }
}
