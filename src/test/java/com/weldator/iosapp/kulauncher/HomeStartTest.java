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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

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

    /** What the screen shows, in the page scroller's coordinates (native graphics): the w by h area from p. */
    static Bitmap shown(Home home, Point p, int w, int h) {
        View root = home.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        int[] at = new int[2];
        home.pageScrollView.getLocationInWindow(at);
        return Bitmap.createBitmap(shot, at[0] + p.x, at[1] + p.y, w, h);
    }

    /** The colour the screen shows at a point in the page scroller's coordinates. */
    static int shownAt(Home home, Point p) {
        return shown(home, p, 1, 1).getPixel(0, 0);
    }

    /** What the screen shows of the item with that title on the shown page: its icon's place and the title under it. */
    static Bitmap cell(Home home, String title) {
        Point p = iconCenter(home, slotOf(home.getCurrentPage(), title));
        ScreenLayout l = home.screenLayout;
        return shown(home, new Point(p.x - l.iconWidth / 2, p.y - l.iconHeight / 2), l.iconWidth, l.labelHeight);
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

    /** A finger put down at x on the pages and moved by dx in five steps; lifted when release. */
    static void swipe(Home home, int x, int dx, boolean release) {
        float y = home.pageHeight / 2;
        long now = SystemClock.uptimeMillis();
        touch(home.pageScrollView, MotionEvent.ACTION_DOWN, x, y, now, now);
        for (int i = 1; i <= 5; i++) {
            touch(home.pageScrollView, MotionEvent.ACTION_MOVE, x + dx * i / 5, y, now, now + 10 * i);
        }
        if (release) {
            touch(home.pageScrollView, MotionEvent.ACTION_UP, x + dx, y, now, now + 60);
        }
    }

    /**
     * A swipe turns the page. Half-way back with the Fade transition picked, both pages show at a
     * quarter of their size about the screen's centre, the one being left over the other.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSwipeMovesToTheNextPage() throws Exception {
        for (int i = 0; i < ScreenLayout.pageCapacity + 1; i++) {
            StartLauncher.install("com.example.app" + i, "com.example.app" + i + ".Main", "App " + i);
        }
        PreferenceUtil.putString(RuntimeEnvironment.getApplication(), "conf_page_anim", "Fade");
        Home home = StartLauncher.startHome();
        assertEquals(true, home.getPageCount() >= 2);
        assertEquals(1, home.getCurrentPageIndex());

        swipe(home, 250, -200, true);
        idle(1000);
        assertEquals(2, home.getCurrentPageIndex());
        assertEquals(2 * home.pageWidth, home.pageScrollView.getScrollX());

        // the launcher's own items stand on page 2, unlike on page 1
        Point icon = iconCenter(home, slotOf(home.getCurrentPage(), "Themes"));
        int color = shownAt(home, icon);
        swipe(home, 70, home.pageWidth / 2, false);
        Point centre = new Point(home.pageWidth / 2, home.getCurrentPage().getHeight() / 2);
        assertEquals(color, shownAt(home, new Point(centre.x + (icon.x - centre.x) / 4, centre.y + (icon.y - centre.y) / 4)));
    }
}
