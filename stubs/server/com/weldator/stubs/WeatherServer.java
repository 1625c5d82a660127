/*
 * Stand-in for the weather server that the weather API client (com.android.rory.api.weather)
 * asks, and for the reverse-geocoding server of the weather city list's locate button. It answers
 * for the cities of weather-cities.txt:
 *   GET /weather/place?q=NAME          {"places":[{"code","name","region"}]}; 404 {"error"} for a name it lacks
 *   GET /weather/forecast?code=CODE    the current conditions and five days from today; 404 for a code it lacks
 *   GET /geocode/json?latlng=LAT,LON   the nearest city, as the locality of a geocoding answer
 * Settings: weather.url (base of /weather) and geocode.url (the geocoding address with the
 * latitude and longitude as %1$f and %2$f).
 */
package com.weldator.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class WeatherServer implements HttpHandler {
    /** Each line of the data file split at "|". */
    private final List<String[]> cities = new ArrayList<String[]>();

    static void register(HttpServer server, String base) throws IOException {
        WeatherServer handler = new WeatherServer();
        server.createContext("/weather/", handler);
        server.createContext("/geocode/", handler);
        StubServers.point("weather.url", base + "/weather");
        StubServers.point("geocode.url", base + "/geocode/json?latlng=%1$f,%2$f&sensor=false");
    }

    private WeatherServer() throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(
                WeatherServer.class.getResourceAsStream("weather-cities.txt"), StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                cities.add(line.split("\\|"));
            }
        }
        in.close();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = StubServers.query(exchange.getRequestURI().getRawQuery());
        String q = String.valueOf(query.get("q")).trim();
        if (path.equals("/weather/place")) {
            StringBuilder places = new StringBuilder();
            for (String[] city : cities) {
                if (city[1].equalsIgnoreCase(q)) {
                    places.append(places.length() > 0 ? "," : "").append("{\"code\":").append(quote(city[0]))
                            .append(",\"name\":").append(quote(city[1])).append(",\"region\":").append(quote(city[2])).append('}');
                }
            }
            if (places.length() > 0) {
                send(exchange, 200, "{\"places\":[" + places + "]}");
            } else {
                send(exchange, 404, "{\"error\":" + quote("No place named " + q) + "}");
            }
        } else if (path.equals("/weather/forecast")) {
            String[] city = null;
            for (String[] c : cities) {
                city = c[0].equals(query.get("code")) ? c : city;
            }
            if (city != null) {
                send(exchange, 200, forecast(city));
            } else {
                send(exchange, 404, "{\"error\":" + quote("No weather for code " + query.get("code")) + "}");
            }
        } else if (path.equals("/geocode/json")) {
            String[] latlng = String.valueOf(query.get("latlng")).split(",");
            String[] nearest = null;
            double best = Double.MAX_VALUE;
            for (String[] c : cities) {
                double d = Math.pow(Double.parseDouble(c[3]) - Double.parseDouble(latlng[0]), 2)
                        + Math.pow(Double.parseDouble(c[4]) - Double.parseDouble(latlng[1]), 2);
                if (d < best) {
                    best = d;
                    nearest = c;
                }
            }
            send(exchange, 200, "{\"results\":[{\"address_components\":["
                    + "{\"long_name\":" + quote(nearest[1]) + ",\"types\":[\"locality\",\"political\"]},"
                    + "{\"long_name\":" + quote(nearest[2]) + ",\"types\":[\"administrative_area_level_1\",\"political\"]}"
                    + "]}],\"status\":\"OK\"}");
        } else {
            send(exchange, 404, "{\"error\":\"not found\"}");
        }
    }

    /** The city's current conditions and its five days, dated from today on. */
    private static String forecast(String[] city) {
        SimpleDateFormat day = new SimpleDateFormat("dd MMM yyyy", Locale.US);
        Calendar date = Calendar.getInstance();
        StringBuilder days = new StringBuilder();
        for (String d : city[9].split(";")) {
            String[] f = d.split(",");
            days.append(days.length() > 0 ? "," : "").append("{\"date\":").append(quote(day.format(date.getTime())))
                    .append(",\"code\":").append(f[0]).append(",\"text\":").append(quote(f[1]))
                    .append(",\"high\":").append(f[2]).append(",\"low\":").append(f[3]).append('}');
            date.add(Calendar.DATE, 1);
        }
        return "{\"code\":" + quote(city[0]) + ",\"city\":" + quote(city[1]) + ",\"temperature\":" + city[5]
                + ",\"wind\":{\"direction\":" + quote(city[6]) + ",\"speed\":" + quote(city[7]) + ",\"chill\":" + quote(city[5])
                + "},\"humidity\":" + quote(city[8])
                + ",\"updated\":" + quote(new SimpleDateFormat("EEE, d MMM yyyy h:mm a", Locale.US).format(new Date()))
                + ",\"forecast\":[" + days + "]}";
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        StubServers.send(exchange, status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }
}
