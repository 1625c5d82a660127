package com.weldator.weatherpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weldator.iosapp.kulauncher.StartLauncher;
import com.weldator.stubs.StubServers;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** The weather panel as the weather item opens it, against the weather server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WeatherPanelTest {
    private WeatherPanel panel;

    @BeforeClass
    public static void startServers() throws Exception {
        StubServers.start();
    }

    @Before
    public void openPanel() {
        // the forecast cache is static and outlives each test's application
        WeatherManager.cachedWeather.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        panel = new WeatherPanel(activity);
        activity.setContentView(panel);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the text shows, while the worker threads and the server answer. */
    private void waitForText(int id, String text) {
        StartLauncher.waitFor(() -> text.equals(text(id)));
    }

    private String text(int id) {
        return ((TextView) panel.findViewById(id)).getText().toString();
    }

    private String forecastText(int row, int id) {
        ListView forecast = (ListView) panel.findViewById(R.id.weather_content_layout_weather_forecast);
        return ((TextView) forecast.getAdapter().getView(row, null, forecast).findViewById(id)).getText().toString();
    }

    private void pick(int listId, int position) {
        ListView list = (ListView) panel.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Types into the city search and picks the first city found. */
    private void searchAndPick(String typed, String found) {
        ((EditText) panel.findViewById(R.id.weldator_weather_city_input)).setText(typed);
        ListView results = (ListView) panel.findViewById(R.id.weldator_search_result_list);
        StartLauncher.waitFor(() -> results.getAdapter().getCount() > 0);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.weldator_search_result_list_container).getVisibility());
        assertTrue(((TextView) results.getAdapter().getView(0, null, results)).getText().toString().startsWith(found));
        pick(R.id.weldator_search_result_list, 0);
    }

    private void pull() {
        View content = panel.weatherView;
        View bottom = panel.findViewById(R.id.weather_content_layout_bottom);
        float x = bottom.getLeft() + 10, y = bottom.getTop() + 10, end = y + content.getHeight() / 20 * 3 + 10;
        long now = SystemClock.uptimeMillis();
        content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        content.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, (y + end) / 2, 0));
        content.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, x, end, 0));
        content.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, x, end, 0));
    }

    /** Typing a name finds the city in the city list database, and picking it says so and shows its weather. */
    @Test
    public void typedCityIsFoundAndShown() throws Exception {
        searchAndPick("tok", "Tokyo");
        waitForText(R.id.weather_content_layout_weather_current_temp, "59°");
        assertEquals("Tokyo", text(R.id.weather_content_layout_location_txt));
        StartLauncher.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("City selected Tokyo", ShadowToast.getTextOfLatestToast());
    }

    /** The device loses its network, or has its mobile network back. */
    public static void network(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * The °F/°C switch converts the current, today's and the forecast temperatures, and back; a
     * toast tells the unit of the last tap.
     */
    @Test
    public void temperatureSwitchConvertsShownValues() throws Exception {
        pick(R.id.weldator_citylist_list, 5); // London: now 9 °C, today 11/6, tomorrow 10/5
        waitForText(R.id.weather_content_layout_weather_current_temp, "48°");
        panel.findViewById(R.id.weather_content_layout_temperature_container).performClick();
        assertEquals("9°", text(R.id.weather_content_layout_weather_current_temp));
        assertEquals("Today 11 ~ 6°", text(R.id.weather_content_layout_weather_today_temp));
        assertEquals("10°", forecastText(0, R.id.weather_forecast_item_layout_temp_high));
        assertEquals("C", text(R.id.weather_content_layout_weather_current_temp_unit));
        panel.findViewById(R.id.weather_content_layout_temperature_container).performClick();
        assertEquals("48°", text(R.id.weather_content_layout_weather_current_temp));
        assertEquals("F", text(R.id.weather_content_layout_weather_current_temp_unit));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Temperature unit changed to °F", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Pulling the page down fetches again (by the place code kept from the first fetch) and says so;
     * with no network it says the update failed, and the panel takes taps again.
     */
    @Test
    public void pullRefreshesWeather() throws Exception {
        pick(R.id.weldator_citylist_list, 3); // Tokyo
        waitForText(R.id.weather_content_layout_weather_current_temp, "59°");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        pull();
        waitForText(R.id.drag_text_update_time, "Updated just now");
        assertEquals("59°", text(R.id.weather_content_layout_weather_current_temp));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        network(false);
        pull();
        waitForText(R.id.drag_text_update_time, "Update failed");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(panel.weatherView.isBusy());
        assertEquals("59°", text(R.id.weather_content_layout_weather_current_temp));
    }

    /** A city the server doesn't know gets the client's error: the updater says the update failed, the page stays loading. */
    @Test
    public void unknownCityShowsFailure() throws Exception {
        searchAndPick("Reyk", "Reykjavik");
        String failed = "com.weldator.apps.launcher.widgets.weather.update_weather_failed";
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        StartLauncher.waitFor(() -> sent.stream().anyMatch(intent -> failed.equals(intent.getAction())));
        assertEquals("Reykjavik", text(R.id.weather_content_layout_location_txt));
        assertEquals(View.VISIBLE, panel.findViewById(R.id.weather_content_layout_loading).getVisibility());
        assertEquals("", text(R.id.weather_content_layout_weather_current_temp));
    }

    /** The locate button turns the device's position into the city it is in, and shows its weather. */
    @Test
    public void locatedPositionPicksCity() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location paris = new Location(LocationManager.NETWORK_PROVIDER);
        paris.setLatitude(48.85);
        paris.setLongitude(2.30);
        paris.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService("location");
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, paris);
        panel.findViewById(R.id.weldator_citylist_gps).performClick();
        waitForText(R.id.weather_content_layout_weather_current_temp, "51°"); // Paris: now 11 °C
        assertEquals("Paris", text(R.id.weather_content_layout_location_txt));
    }
}
