package com.weldator.iosapp.kulauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {

    static void touch(View view, int action, float x, float y, long downTime, long time) {
        MotionEvent event = MotionEvent.obtain(downTime, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Where the icon in the given slot of the shown page is, in the page scroller's coordinates. */
    static Point iconCenter(Home home, int slot) {
        SpringBoardPage page = home.getCurrentPage();
        Point p = page.getIconLocation(slot);
        return new Point(p.x + page.getLeft() - home.pageScrollView.getScrollX() + home.screenLayout.iconWidth / 2,
                p.y + home.screenLayout.iconHeight / 2);
    }

    /** What the screen shows of the item with that title on the shown page: its icon's place and the title under it. */
    static Bitmap cell(Home home, String title) {
        Point p = iconCenter(home, slotOf(home.getCurrentPage(), title));
        View root = home.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        int[] at = new int[2];
        home.pageScrollView.getLocationInWindow(at);
        ScreenLayout l = home.screenLayout;
        return Bitmap.createBitmap(shot, at[0] + p.x - l.iconWidth / 2, at[1] + p.y - l.iconHeight / 2, l.iconWidth, l.labelHeight);
    }

    /** Lets the given time pass on the main looper. */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A tap on the icon in the given slot of the shown page. */
    public static void tapIcon(Home home, int slot) {
        Point p = iconCenter(home, slot);
        long now = SystemClock.uptimeMillis();
        touch(home.pageScrollView, MotionEvent.ACTION_DOWN, p.x, p.y, now, now);
        touch(home.pageScrollView, MotionEvent.ACTION_UP, p.x, p.y, now, now + 50);
    }

    /** The slot of the icon with that title on the page, -1 when it is not there. */
    static int slotOf(SpringBoardPage page, String title) {
        for (int i = 0; i < page.getCount(); i++) {
            if (page.getIcon(i) != null && title.equals(page.getIcon(i).resolveTitle())) {
                return i;
            }
        }
        return -1;
    }

    /** The item of that title on the pages or in the dock, folders as themselves. */
    public static AppInfo find(Home home, String title) {
        for (AppInfo item : home.getAllApps(false, true)) {
            if (title.equals(item.resolveTitle())) {
                return item;
            }
        }
        return null;
    }

    /** Waits for the database's queued writes. */
    static void flush(Home home) throws Exception {
        home.database.executor.submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get();
    }

    /** Loads Home's pages again, as the program does after a change, and waits until they stand. */
    public static void reload(Home home) {
        Home.loadContent(home);
        StartLauncher.waitFor(() -> home.loadTask.getStatus() == AsyncTask.Status.FINISHED);
    }

    /** Puts a launcher item of the type (weather, cleanMemory, ...; null for a plain one) on Home as an app does, by the install-shortcut broadcast. */
    static LauncherItem addItem(Home home, String title, String type) {
        PreferenceManager.getDefaultSharedPreferences(home).edit().putBoolean("allowShortcut", true).commit();
        home.sendBroadcast(ManagementTest.installIntent(title, new Intent().putExtra("type", type)));
        idle(0);
        return (LauncherItem) find(home, title);
    }

    @Test
    public void startShowsTheInstalledAppsAndATapStartsOne() throws Exception {
        StartLauncher.install("com.example.mail", "com.example.mail.Inbox", "Mail");
        StartLauncher.install("com.example.notes", "com.example.notes.NoteList", "Notes");
        Home home = StartLauncher.startHome();

        assertEquals(1, home.getCurrentPageIndex());
        SpringBoardPage page = home.getCurrentPage();
        int notes = slotOf(page, "Notes");
        assertEquals(true, slotOf(page, "Mail") >= 0 && notes >= 0);

        tapIcon(home, notes);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.example.notes.NoteList", started.getComponent().getClassName());
    }

    @Test
    public void aSwipeMovesToTheNextPage() throws Exception {
        for (int i = 0; i < ScreenLayout.pageCapacity + 1; i++) {
            StartLauncher.install("com.example.app" + i, "com.example.app" + i + ".Main", "App " + i);
        }
        Home home = StartLauncher.startHome();
        assertEquals(true, home.getPageCount() >= 2);
        assertEquals(1, home.getCurrentPageIndex());

        float y = home.pageHeight / 2;
        long now = SystemClock.uptimeMillis();
        touch(home.pageScrollView, MotionEvent.ACTION_DOWN, 250, y, now, now);
        for (int i = 1; i <= 5; i++) {
            touch(home.pageScrollView, MotionEvent.ACTION_MOVE, 250 - 40 * i, y, now, now + 10 * i);
        }
        touch(home.pageScrollView, MotionEvent.ACTION_UP, 50, y, now, now + 60);
        idle(1000);

        assertEquals(2, home.getCurrentPageIndex());
        assertEquals(2 * home.pageWidth, home.pageScrollView.getScrollX());
    }
}
