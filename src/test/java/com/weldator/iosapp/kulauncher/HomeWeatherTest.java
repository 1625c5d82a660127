package com.weldator.iosapp.kulauncher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weldator.weatherpackage.R;
import com.weldator.weatherpackage.WeatherManager;
import com.weldator.weatherpackage.WeatherPanel;
import com.weldator.weatherpackage.WeatherPanelTest;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The weather item on a started Home, against the weather server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeWeatherTest {

    private static String text(View container, int id) {
        return ((TextView) container.findViewById(id)).getText().toString();
    }

    private static String forecastText(View container, int id) {
        ListView forecast = (ListView) container.findViewById(R.id.weather_content_layout_weather_forecast);
        return ((TextView) forecast.getAdapter().getView(0, null, forecast).findViewById(id)).getText().toString();
    }

    /**
     * A tap on the item opens the panel on the city list; a city picked there with no network gets
     * the update's failure and stays loading, and picked again online shows the weather the server
     * gave for it; Back closes the panel.
     */
    @Test
    public void tapOpensWeatherPanel() throws Exception {
        WeatherManager.cachedWeather.clear();
        Home home = StartLauncher.startHome();
        LauncherItem item = HomeStartTest.addItem(home, "Weather", "weather");
        home.getCurrentPage().draw(new Canvas()); // Home shows the item as it came
        HomeStartTest.tapIcon(home, home.getCurrentPage().indexOf(item));
        HomeStartTest.idle(1000);

        View container = home.getWeatherContainerView();
        assertEquals(View.VISIBLE, container.getVisibility());
        ListView cities = (ListView) container.findViewById(R.id.weldator_citylist_list);
        assertEquals(View.VISIBLE, ((View) cities.getParent()).getVisibility());
        WeatherPanelTest.network(false);
        cities.performItemClick(cities.getAdapter().getView(1, null, cities), 1, 1); // Shanghai: now 21 °C, today 24/17, tomorrow 19/14
        String failed = "com.weldator.apps.launcher.widgets.weather.update_weather_failed";
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        StartLauncher.waitFor(() -> sent.stream().anyMatch(intent -> failed.equals(intent.getAction())));
        assertEquals(View.VISIBLE, container.findViewById(R.id.weather_content_layout_loading).getVisibility());

        WeatherPanelTest.network(true);
        HomeStartTest.idle(500); // the city list slides out; the place name opens it again
        container.findViewById(R.id.location_layout).performClick();
        HomeStartTest.idle(500);
        cities.performItemClick(cities.getAdapter().getView(1, null, cities), 1, 1);
        StartLauncher.waitFor(() -> "69°".equals(text(container, R.id.weather_content_layout_weather_current_temp)));
        assertEquals("Shanghai", text(container, R.id.weather_content_layout_location_txt));
        assertEquals("Today 75 ~ 62°", text(container, R.id.weather_content_layout_weather_today_temp));
        assertEquals("Partly cloudy", text(container, R.id.weather_content_layout_weather_today_describtion));
        assertEquals(View.GONE, container.findViewById(R.id.weather_content_layout_loading).getVisibility());
        assertEquals(4, ((ListView) container.findViewById(R.id.weather_content_layout_weather_forecast)).getAdapter().getCount());
        assertEquals("66°", forecastText(container, R.id.weather_forecast_item_layout_temp_high));
        assertEquals("57°", forecastText(container, R.id.weather_forecast_item_layout_temp_low));
        assertEquals("Shanghai", WeatherManager.getCityName(home));

        View panel = cities;
        while (!(panel instanceof WeatherPanel)) {
            panel = (View) panel.getParent();
        }
        HomeStartTest.idle(500); // the city list slides out; Back does nothing until it has
        panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        HomeStartTest.idle(2000);
        assertEquals(View.GONE, container.getVisibility());
    }

    /** The weather area of the weather and search notification brings Home back with the weather item's panel open. */
    @Test
    public void theNotificationsWeatherAreaOpensThePanel() {
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class);
        Home home = StartLauncher.startHome(controller);
        HomeStartTest.addItem(home, "Weather", "weather");
        controller.newIntent(new Intent(home, Home.class).putExtra("control", "selectWeather"));
        HomeStartTest.idle(1000);
        assertEquals(View.VISIBLE, home.getWeatherContainerView().getVisibility());
    }
}
