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

    /**
     * The daily list puts four recommended apps and the shuffle icon on Home; a tap on one and yes
     * downloads it with progress, and a tap on the downloaded app asks to install it.
     */
    @Test
    public void recommendedAppsOnHomeDownloadWithProgressThenInstall() throws Exception {
        RecommendTests.startServer();
        Home home = StartLauncher.startHome();
        List<String> titles = new ArrayList<String>();
        RecommendItem notes = null;
        for (AppInfo item : home.getCurrentPage().getIcons()) {
            titles.add(item.resolveTitle());
            if (item instanceof RecommendItem && notes == null) {
                notes = (RecommendItem) item;
            }
        }
        assertTrue(titles.containsAll(Arrays.asList("Notes Plus", "Sky Cast", "Chess Club", "Tune Box", "Shuffle")));
        assertEquals("Notes Plus", notes.resolveTitle());

        List<Intent> progress = RecommendTests.record(app, "com.weldator.iosapp.recommend_download_progress");
        tap(home, notes);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final RecommendItem item = notes;
        RecommendTests.await(() -> item.intent.getIntExtra("recommendstate", 0) == 2);
        assertTrue(progress.size() > 2);
        assertEquals(100, progress.get(progress.size() - 1).getIntExtra("percentage", 0));

        tap(home, notes);
        Intent install = shadowOf(home).getNextStartedActivity();
        while (shadowOf(home).peekNextStartedActivity() != null) {
            install = shadowOf(home).getNextStartedActivity();
        }
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(RecommendManager.getDownloadedFilePath(home, "com.example.notes"), install.getData().getPath());
    }
}
