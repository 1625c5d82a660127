package com.weldator.common.analytics;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.Build;

import com.weldator.stubs.AnalyticsServer;
import com.weldator.stubs.StubServers;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // until LauncherApplication joins the build
public class AnalyticsManagerTest {

    /** The first start registers the device with the analytics server. */
    @Test
    public void firstStartRegistersTheDevice() throws Exception {
        StubServers.start();
        AnalyticsServer.received.clear();
        AnalyticsManager.init(Robolectric.setupActivity(Activity.class));
        // the register runs on the manager's one worker: once a later task has run, it is done
        AnalyticsManager.getInstance().executor.submit(new Runnable() {
            public void run() {
            }
        }).get(10, TimeUnit.SECONDS);

        assertEquals(1, AnalyticsServer.received.size());
        assertEquals("/register/", AnalyticsServer.received.get(0)[0]);
        JSONObject device = new JSONObject(AnalyticsServer.received.get(0)[1]);
        assertEquals(Build.VERSION.SDK_INT, device.getInt("system_int"));
    }
}
