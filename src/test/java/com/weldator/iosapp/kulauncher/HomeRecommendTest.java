package com.weldator.iosapp.kulauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.weldator.iosapp.kulauncher.customitem.RecommendItem;
import com.weldator.recommend.RecommendManager;
import com.weldator.recommend.RecommendTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeRecommendTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void tap(Home home, AppInfo item) {
        Point p = HomeStartTest.iconCenter(home, home.getCurrentPage().getIcons().indexOf(item));
        long now = SystemClock.uptimeMillis();
        HomeStartTest.touch(home.pageScrollView, MotionEvent.ACTION_DOWN, p.x, p.y, now, now);
        HomeStartTest.touch(home.pageScrollView, MotionEvent.ACTION_UP, p.x, p.y, now, now + 50);
    }

    private static RecommendItem find(Home home, String title) {
        for (AppInfo item : home.getCurrentPage().getIcons()) {
            if (item instanceof RecommendItem && item.resolveTitle().equals(title)) {
                return (RecommendItem) item;
            }
        }
        return null;
    }

    /** A tap on the item and yes; waits until it is downloaded. */
    private static void download(Home home, final RecommendItem item) throws Exception {
        tap(home, item);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecommendTests.await(() -> item.intent.getIntExtra("recommendstate", 0) == 2);
    }

    /** The install request that the last tap sent. */
    private static Intent lastStarted(Home home) {
        Intent started = shadowOf(home).getNextStartedActivity();
        while (shadowOf(home).peekNextStartedActivity() != null) {
            started = shadowOf(home).getNextStartedActivity();
        }
        return started;
    }

    /**
     * The daily list puts four recommended apps and the shuffle icon on Home; a tap on one and yes
     * downloads it with progress, and a tap on the downloaded app asks to install it.
     */
    @Test
    public void recommendedAppsOnHomeDownloadWithProgressThenInstall() throws Exception {
        RecommendTests.startServer();
        Home home = StartLauncher.startHome();
        List<String> titles = new ArrayList<String>();
        for (AppInfo item : home.getCurrentPage().getIcons()) {
            titles.add(item.resolveTitle());
        }
        assertTrue(titles.containsAll(Arrays.asList("Notes Plus", "Sky Cast", "Chess Club", "Tune Box", "Shuffle")));

        List<Intent> progress = RecommendTests.record(app, "com.weldator.iosapp.recommend_download_progress");
        RecommendItem notes = find(home, "Notes Plus");
        download(home, notes);
        assertTrue(progress.size() > 2);
        assertEquals(100, progress.get(progress.size() - 1).getIntExtra("percentage", 0));

        tap(home, notes);
        Intent install = lastStarted(home);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(RecommendManager.getDownloadedFilePath(home, "com.example.notes"), install.getData().getPath());
    }

    /** A restarted Home gets no second set of recommended apps, and one downloaded before still installs on a tap. */
    @Test
    public void afterARestartTheDownloadedAppStillInstalls() throws Exception {
        RecommendTests.startServer();
        Home home = StartLauncher.startHome();
        download(home, find(home, "Sky Cast"));
        home.database.executor.submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get();

        Home again = StartLauncher.startHome();
        int recommended = 0;
        for (AppInfo item : again.getCurrentPage().getIcons()) {
            recommended += item instanceof RecommendItem ? 1 : 0;
        }
        assertEquals(4, recommended);
        tap(again, find(again, "Sky Cast"));
        assertEquals(RecommendManager.getDownloadedFilePath(again, "com.example.weather"), lastStarted(again).getData().getPath());
    }
}
