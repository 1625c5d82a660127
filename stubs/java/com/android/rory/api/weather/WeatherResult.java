/*
 * Stand-in for the weather API client com.android.rory.api.weather (no registry serves it): the
 * weather of one place as the weather server stand-in answers it, temperatures in °C.
 */
package com.android.rory.api.weather;

import java.util.ArrayList;
import java.util.List;

public class WeatherResult {
    /** The place code the weather is for. */
    public String code;
    public String cityName;
    public int currentTemperature;
    /** Wind direction, speed and chill. */
    public String direction;
    public String direction1;
    public String direction2;
    /** Humidity. */
    public String chyL;
    public String lastUpdate;
    /** One a day from today. */
    public List<Forecast> forecasts = new ArrayList<Forecast>();

    public static class Forecast {
        /** "dd MMM yyyy", Locale.US. */
        public String date;
        /** Condition code, 0 to 47. */
        public int code;
        public String text;
        /** The day's high and low. */
        public int temperature1;
        public int temperature2;
    }
}
