package com.weldator.iosapp.kulauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import com.weldator.common.analytics.AnalyticsManager;
import com.weldator.stubs.AnalyticsServer;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeAdTest {

    /** Waits for the analytics manager's one worker: once a later task has run, the earlier ones are done. */
    static void awaitAnalytics() throws Exception {
        AnalyticsManager.getInstance().executor.submit(new Runnable() {
            public void run() {
            }
        }).get(60, TimeUnit.SECONDS);
    }

    /**
     * The launcher's start registers the device with the analytics server; a first start while the
     * server is out of reach leaves the register to the next start, which sends it and then the daily
     * log with the app opened from Home, beside the installed apps with their pages and folders.
     */
    @Test
    public void startRegistersTheDeviceAndTheNextStartSendsTheAppsOpenedFromHome() throws Exception {
        // one manager a process: forget the one that a launcher of an earlier test made
        Field instance = AnalyticsManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AnalyticsServer.received.clear();
        StartLauncher.install("com.example.notes", "com.example.notes.NoteList", "Notes");
        StartLauncher.install("com.example.mail", "com.example.mail.Inbox", "Mail");

        // the first Home finds the server's port closed; the next start points the setting back at it
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        Application.ActivityLifecycleCallbacks offline = new Application.ActivityLifecycleCallbacks() {
            public void onActivityPreCreated(Activity activity, Bundle state) {
                System.setProperty("analytics.url", "http://127.0.0.1:" + closed.getLocalPort());
            }
            public void onActivityCreated(Activity activity, Bundle state) { }
            public void onActivityStarted(Activity activity) { }
            public void onActivityResumed(Activity activity) { }
            public void onActivityPaused(Activity activity) { }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            public void onActivityDestroyed(Activity activity) { }
        };
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(offline);
        Home home = StartLauncher.startHome();
        RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(offline);
        awaitAnalytics();
        assertEquals(0, AnalyticsServer.received.size());

        HomeStartTest.tapIcon(home, HomeStartTest.slotOf(home.getCurrentPage(), "Notes"));
        // Mail goes into a folder Work on the first page, as the database keeps folders
        Folder work = home.database.addFolder("Work");
        home.database.setItemScreen(work, ScreenLayout.pageCapacity + 5);
        home.database.setItemLocation(HomeStartTest.find(home, "Mail"), work.id, 0);
        HomeStartTest.flush(home);
        Home again = StartLauncher.startHome();
        awaitAnalytics();
        assertEquals(2, AnalyticsServer.received.size());
        assertEquals("/register/", AnalyticsServer.received.get(0)[0]);
        assertEquals(Build.VERSION.SDK_INT, new JSONObject(AnalyticsServer.received.get(0)[1]).getInt("system_int"));
        assertEquals("/daily_log/", AnalyticsServer.received.get(1)[0]);
        JSONArray opened = new JSONObject(AnalyticsServer.received.get(1)[1]).getJSONArray("opening");
        assertEquals(1, opened.length());
        assertEquals("com.example.notes", opened.getJSONObject(0).getString("package"));
        assertEquals("com.example.notes.NoteList", opened.getJSONObject(0).getString("activity"));
        assertEquals("home", opened.getJSONObject(0).getString("source"));
        JSONArray installed = new JSONObject(AnalyticsServer.received.get(1)[1]).getJSONArray("installed");
        JSONObject notes = null, mail = null;
        for (int i = 0; i < installed.length(); i++) {
            JSONObject app = installed.getJSONObject(i);
            notes = "com.example.notes".equals(app.getString("package")) ? app : notes;
            mail = "com.example.mail".equals(app.getString("package")) ? app : mail;
        }
        assertTrue(HomeStartTest.slotOf(again.getPage(notes.getInt("page")), "Notes") >= 0);
        assertFalse(notes.has("folder"));
        assertEquals("Work", mail.getString("folder"));
        assertTrue(HomeStartTest.slotOf(again.getPage(mail.getInt("page")), "Work") >= 0);
    }

    /** The native ad loaded at the start shows in a window once the launcher comes back; a tap on the ad closes it. */
    @Test
    public void loadedAdShowsWhenTheLauncherComesBackAndATapClosesIt() throws Exception {
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class);
        Home home = StartLauncher.startHome(controller);
        assertNull(home.adWindow);
        String title = home.nativeAd.g();

        controller.pause().resume();
        assertTrue(home.isAdWindowShowing());
        TextView ad = (TextView) home.adWindow.getContentView();
        assertEquals(title, ad.getText().toString());
        ad.performClick();
        assertNull(home.adWindow);
    }
}
