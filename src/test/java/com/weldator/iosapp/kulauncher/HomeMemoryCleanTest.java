package com.weldator.iosapp.kulauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.WindowManager;

import com.weldator.banner.CleanBanner;
import com.weldator.iosapp.kulauncher.customitem.MemoryCleanItem;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The memory-clean item on Home. */
@RunWith(RobolectricTestRunner.class)
public class HomeMemoryCleanTest {

    /** The item shows the launcher's memory-clean icon; after a tap's spin its number stands upright again. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tapKillsTheBackgroundAppsAndTheBannerTellsTheMemoryFreed() throws Exception {
        Home home = StartLauncher.startHome();
        LauncherItem item = HomeStartTest.addItem(home, "Clean", "cleanMemory");
        assertTrue(item instanceof MemoryCleanItem);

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
        // the launcher's own icon, not the red one the broadcast brought
        Bitmap before = HomeStartTest.cell(home, "Clean");
        Bitmap icon = BitmapFactory.decodeResource(home.getResources(), R.drawable.weldator_memoryclean);
        assertEquals(icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2), before.getPixel(6, home.screenLayout.iconHeight / 2));
        HomeStartTest.tapIcon(home, home.getCurrentPage().indexOf(item));
        long tapped = System.currentTimeMillis();
        assertEquals("com.example.music", shadowOf(am).getBackgroundPackage());
        // the number spins for two seconds of the wall clock, while the screen draws it and after
        StartLauncher.waitFor(() -> System.currentTimeMillis() - tapped > 100);
        HomeStartTest.cell(home, "Clean");
        StartLauncher.waitFor(() -> System.currentTimeMillis() - tapped > 2000);
        assertTrue(before.sameAs(HomeStartTest.cell(home, "Clean")));

        HomeStartTest.idle(2500);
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
