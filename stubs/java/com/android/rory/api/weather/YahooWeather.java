/*
 * Stand-in for the weather API client com.android.rory.api.weather (no registry serves it). Its
 * queries are real HTTP requests to the weather server, whose address is the setting weather.url
 * (the weather server stand-in in stubs/server answers them): a place query finds a place's code
 * by its name, a weather query fetches the current conditions and forecast for a code. Results go
 * to infoListener, errors (no such place, no answer) to exceptionListener, on the main thread.
 */
package com.android.rory.api.weather;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class YahooWeather {
    public enum SEARCH_MODE { PLACE_NAME }

    private static final YahooWeather instance = new YahooWeather();

    public SEARCH_MODE searchMode = SEARCH_MODE.PLACE_NAME;
    public Context context;
    public WeatherExceptionListener exceptionListener;
    public WeatherResultListener infoListener;

    public static YahooWeather getInstance() {
        return instance;
    }

    private static String baseUrl() {
        return System.getProperty("weather.url", "http://api.weather.example/weather");
    }

    /** GETs the address and parses the JSON answer; an answer other than 200 throws its "error". */
    private static JSONObject request(String address) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        int status = conn.getResponseCode();
        InputStream in = status == 200 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; in != null && (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        conn.disconnect();
        if (status != 200) {
            throw new Exception(out.size() > 0 ? new JSONObject(out.toString("UTF-8")).optString("error") : "HTTP " + status);
        }
        return new JSONObject(out.toString("UTF-8"));
    }

    private static WeatherResult fetchWeather(String code) throws Exception {
        JSONObject json = request(baseUrl() + "/forecast?code=" + URLEncoder.encode(code, "UTF-8"));
        WeatherResult result = new WeatherResult();
        result.code = json.getString("code");
        result.cityName = json.getString("city");
        result.currentTemperature = json.getInt("temperature");
        JSONObject wind = json.getJSONObject("wind");
        result.direction = wind.getString("direction");
        result.direction1 = wind.getString("speed");
        result.direction2 = wind.getString("chill");
        result.chyL = json.getString("humidity");
        result.lastUpdate = json.getString("updated");
        JSONArray days = json.getJSONArray("forecast");
        for (int i = 0; i < days.length(); i++) {
            JSONObject day = days.getJSONObject(i);
            WeatherResult.Forecast forecast = new WeatherResult.Forecast();
            forecast.date = day.getString("date");
            forecast.code = day.getInt("code");
            forecast.text = day.getString("text");
            forecast.temperature1 = day.getInt("high");
            forecast.temperature2 = day.getInt("low");
            result.forecasts.add(forecast);
        }
        return result;
    }

    /** Runs one query off the main thread and hands its result or error to the listeners. */
    private abstract class QueryTask extends AsyncTask<String, Void, WeatherResult> {
        private Exception error;

        abstract WeatherResult query(String argument) throws Exception;

        @Override
        protected final WeatherResult doInBackground(String... arguments) {
            try {
                return query(arguments[0]);
            } catch (Exception e) {
                error = e;
                return null;
            }
        }

        @Override
        protected final void onPostExecute(WeatherResult result) {
            if (error != null) {
                if (exceptionListener != null) {
                    exceptionListener.onWeatherError(error);
                }
            } else if (infoListener != null) {
                infoListener.onWeatherResult(result);
            }
        }
    }

    /** Takes a PlaceQueryBuilder query; fetches the weather of the first place found. */
    public class PlaceQueryTask extends QueryTask {
        @Override
        WeatherResult query(String query) throws Exception {
            JSONArray places = request(baseUrl() + "/place?" + query).getJSONArray("places");
            return fetchWeather(places.getJSONObject(0).getString("code"));
        }
    }

    /** Takes a place code. */
    public class WeatherQueryTask extends QueryTask {
        @Override
        WeatherResult query(String code) throws Exception {
            return fetchWeather(code);
        }
    }
}
