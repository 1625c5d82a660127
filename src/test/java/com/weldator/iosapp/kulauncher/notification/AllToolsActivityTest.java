package com.weldator.iosapp.kulauncher.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldator.iosapp.kulauncher.BackgroundService;
import com.weldator.iosapp.kulauncher.Home;
import com.weldator.iosapp.kulauncher.R;
import com.weldator.iosapp.kulauncher.ToolsNotificationTest;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The tools panel, opened over Home by the notification's "more" button. */
@RunWith(RobolectricTestRunner.class)
public class AllToolsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void tap(GridView grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String label(GridView grid, int position) {
        return ((TextView) grid.getChildAt(position).findViewById(R.id.all_tools_item_txt)).getText().toString();
    }

    private static int icon(GridView grid, int position) {
        return shadowOf(((ImageView) grid.getChildAt(position).findViewById(R.id.all_tools_item_img)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void moreOpensThePanelOverHomeWhoseWifiToggleSwitchesWifiAndItsLookAndRingtoneToggleMovesTheRingerMode() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        ServiceController<BackgroundService> service = ToolsNotificationTest.startFromHome();
        ToolsNotificationTest.tapButton(service, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(5541),
                R.id.tools_notify_more);
        // Home, and the panel over it
        Intent panel = shadowOf(app).getNextStartedActivity();
        Intent under = shadowOf(app).getNextStartedActivity();
        if (!AllToolsActivity.class.getName().equals(panel.getComponent().getClassName())) {
            Intent first = panel;
            panel = under;
            under = first;
        }
        assertEquals(AllToolsActivity.class.getName(), panel.getComponent().getClassName());
        assertEquals(Home.class.getName(), under.getComponent().getClassName());
        AllToolsActivity activity = Robolectric.buildActivity(AllToolsActivity.class, panel).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.tools_grid);
        assertEquals(9, grid.getChildCount());

        assertEquals("Wi-Fi off", label(grid, 2));
        assertEquals(R.drawable.tool_wifi_off, icon(grid, 2));
        tap(grid, 2);
        assertTrue(wifi.isWifiEnabled());
        assertEquals("Wi-Fi on", label(grid, 2));
        assertEquals(R.drawable.tool_wifi_on, icon(grid, 2));

        assertEquals("Ring", label(grid, 3));
        tap(grid, 3);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        tap(grid, 3);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
    }

    /** A long press on the Wi-Fi tool opens the Wi-Fi settings and leaves Wi-Fi off. */
    @Test
    public void longPressOpensTheToolsSettingsWithoutSwitchingIt() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        ToolsNotificationTest.startFromHome();
        AllToolsActivity activity = Robolectric.buildActivity(AllToolsActivity.class).setup().get();
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        GridView grid = (GridView) activity.findViewById(R.id.tools_grid);
        View item = grid.getChildAt(2);
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertFalse(wifi.isWifiEnabled());
        assertEquals("Wi-Fi off", label(grid, 2));
    }
}
