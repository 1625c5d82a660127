package com.weldator.iosapp.kulauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** The tools notification that Home's start brings up, and its buttons. */
@RunWith(RobolectricTestRunner.class)
public class ToolsNotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts Home and runs the service as the system would for the start request Home made. */
    public static ServiceController<BackgroundService> startFromHome() {
        StartLauncher.startHome();
        Intent request;
        do {
            request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull("Home did not start BackgroundService", request);
        } while (!BackgroundService.class.getName().equals(request.getComponent().getClassName()));
        assertEquals("startNotification", request.getStringExtra("control"));
        return Robolectric.buildService(BackgroundService.class, request).create().startCommand(0, 1);
    }

    /** Runs the service command that a tap on a notification button sends. */
    public static void tapButton(ServiceController<BackgroundService> service, Notification notification, int id) {
        View buttons = notification.contentView.apply(service.get(), new FrameLayout(service.get()));
        buttons.findViewById(id).performClick();
        Intent command = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        service.withIntent(command).startCommand(0, 2);
    }

    @Test
    public void homeStartPostsTheToolsNotificationWhoseWifiAndCleanButtonsAct() {
        ServiceController<BackgroundService> service = startFromHome();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(5541);
        assertNotNull(notification);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertNotNull(nm.getNotificationChannel(notification.getChannelId()));
        View buttons = notification.contentView.apply(app, new FrameLayout(app));
        for (int id : Arrays.asList(R.id.tools_notify_batt_parent, R.id.tools_notify_torch_parent, R.id.tools_notify_mobiledata_parent,
                R.id.tools_notify_wifi_parent, R.id.tools_notify_more, R.id.tools_notify_clean)) {
            assertTrue(buttons.findViewById(id).hasOnClickListeners());
        }

        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        boolean before = wifi.isWifiEnabled();
        tapButton(service, notification, R.id.tools_notify_wifi_parent);
        assertEquals(!before, wifi.isWifiEnabled());

        ActivityManager.RunningAppProcessInfo music = new ActivityManager.RunningAppProcessInfo("com.example.music", 4001, new String[] {"com.example.music"});
        ActivityManager.RunningAppProcessInfo self = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 4002, new String[] {app.getPackageName()});
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(music, self));
        tapButton(service, notification, R.id.tools_notify_clean);
        assertEquals("com.example.music", shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
        assertEquals(app.getString(R.string.notify_clean_complete), ShadowToast.getTextOfLatestToast());
    }
}
