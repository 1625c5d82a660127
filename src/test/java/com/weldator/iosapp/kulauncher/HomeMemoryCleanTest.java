package com.weldator.iosapp.kulauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.weldator.banner.CleanBanner;
import com.weldator.iosapp.kulauncher.customitem.MemoryCleanItem;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The memory-clean item on Home. */
@RunWith(RobolectricTestRunner.class)
public class HomeMemoryCleanTest {

    @Test
    public void tapKillsTheBackgroundAppsAndTheBannerTellsTheMemoryFreed() throws Exception {
        Home home = StartLauncher.startHome();
        Intent intent = new Intent();
        intent.putExtra("type", "cleanMemory");
        home.database.addShortcut("Clean", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), intent);
        Home.loadContent(home);
        for (int i = 0; i < 500 && home.loadTask.getStatus() != AsyncTask.Status.FINISHED; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        SpringBoardPage page = home.getCurrentPage();
        int slot = 0;
        while (!(page.getIcon(slot) instanceof MemoryCleanItem)) {
            slot++;
        }

        // a third of the memory is free, and two apps run beside the launcher
        ActivityManager am = (ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = MemoryCleaner.getTotalMemoryMb() / 3 << 20;
        shadowOf(am).setMemoryInfo(info);
        shadowOf(am).setProcesses(Arrays.asList(
                new ActivityManager.RunningAppProcessInfo("system", 1000, new String[] {"android"}),
                new ActivityManager.RunningAppProcessInfo("com.example.music", 4001, new String[] {"com.example.music"}),
                new ActivityManager.RunningAppProcessInfo(home.getPackageName(), 4002, new String[] {home.getPackageName()})));

        MemoryCleaner.reset(); // no clean before this one
        Point p = HomeStartTest.iconCenter(home, slot);
        long now = SystemClock.uptimeMillis();
        HomeStartTest.touch(home.pageScrollView, MotionEvent.ACTION_DOWN, p.x, p.y, now, now);
        HomeStartTest.touch(home.pageScrollView, MotionEvent.ACTION_UP, p.x, p.y, now, now + 50);
        assertEquals("com.example.music", shadowOf(am).getBackgroundPackage());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        CleanBanner banner = null;
        for (View view : ((ShadowWindowManagerImpl) shadowOf((WindowManager) home.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            banner = view instanceof CleanBanner ? (CleanBanner) view : banner;
        }
        assertTrue(CleanBanner.isShowing);
        String message = banner.messageText.getText().toString();
        assertTrue(message, message.matches("\\d+ MB of memory freed"));
        assertTrue(Integer.parseInt(message.split(" ")[0]) > 0);
    }
}
