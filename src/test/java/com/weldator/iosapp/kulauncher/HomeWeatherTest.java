package com.weldator.iosapp.kulauncher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weldator.iosapp.kulauncher.customitem.WeatherItem;
import com.weldator.stubs.StubServers;
import com.weldator.weatherpackage.R;
import com.weldator.weatherpackage.WeatherManager;
import com.weldator.weatherpackage.WeatherPanel;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The weather item on a started Home, against the weather server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeWeatherTest {

    /** Puts a weather item on the desktop, as the launcher database keeps it, and reloads the pages. */
    private static int addWeatherItem(Home home) throws InterruptedException {
        Intent intent = new Intent();
        intent.putExtra("type", "weather");
        home.database.addShortcut("Weather", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), intent);
        Home.loadContent(home);
        for (int i = 0; i < 500 && home.loadTask.getStatus() != AsyncTask.Status.FINISHED; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        SpringBoardPage page = home.getCurrentPage();
        for (int i = 0; i < page.getCount(); i++) {
            if (page.getIcon(i) instanceof WeatherItem) {
                return i;
            }
        }
        throw new AssertionError("no weather item on the shown page");
    }

    /** A tap on the item opens the panel; a city picked there shows the server's weather; Back closes it. */
    @Test
    public void tapOpensWeatherPanel() throws Exception {
        StubServers.start();
        WeatherManager.cachedWeather.clear();
        Home home = StartLauncher.startHome();
        Point p = HomeStartTest.iconCenter(home, addWeatherItem(home));
        long now = SystemClock.uptimeMillis();
        HomeStartTest.touch(home.pageScrollView, MotionEvent.ACTION_DOWN, p.x, p.y, now, now);
        HomeStartTest.touch(home.pageScrollView, MotionEvent.ACTION_UP, p.x, p.y, now, now + 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View container = home.getWeatherContainerView();
        assertEquals(View.VISIBLE, container.getVisibility());
        ListView cities = (ListView) container.findViewById(R.id.weldator_citylist_list);
        assertEquals(View.VISIBLE, ((View) cities.getParent()).getVisibility());
        cities.performItemClick(cities.getAdapter().getView(1, null, cities), 1, 1); // Shanghai, now 21 °C
        TextView temperature = (TextView) container.findViewById(R.id.weather_content_layout_weather_current_temp);
        for (int i = 0; i < 200 && !"69°".equals(temperature.getText().toString()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("69°", temperature.getText().toString());
        assertEquals("Shanghai", ((TextView) container.findViewById(R.id.weather_content_layout_location_txt)).getText().toString());

        View panel = cities;
        while (!(panel instanceof WeatherPanel)) {
            panel = (View) panel.getParent();
        }
        panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, container.getVisibility());
    }
}
