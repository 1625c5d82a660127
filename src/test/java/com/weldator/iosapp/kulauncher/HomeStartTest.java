package com.weldator.iosapp.kulauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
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

    @Test
    public void startShowsTheInstalledAppsAndATapStartsOne() throws Exception {
        StartLauncher.install("com.example.mail", "com.example.mail.Inbox", "Mail");
        StartLauncher.install("com.example.notes", "com.example.notes.NoteList", "Notes");
        Home home = StartLauncher.startHome();

        assertEquals(1, home.getCurrentPageIndex());
        SpringBoardPage page = home.getCurrentPage();
        int notes = -1;
        int mail = -1;
        for (int i = 0; i < page.getCount(); i++) {
            String title = page.getIcon(i).resolveTitle();
            if (title.equals("Notes")) {
                notes = i;
            } else if (title.equals("Mail")) {
                mail = i;
            }
        }
        assertEquals(true, mail >= 0 && notes >= 0);

        Point p = iconCenter(home, notes);
        long now = SystemClock.uptimeMillis();
        touch(home.pageScrollView, MotionEvent.ACTION_DOWN, p.x, p.y, now, now);
        touch(home.pageScrollView, MotionEvent.ACTION_UP, p.x, p.y, now, now + 50);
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(2, home.getCurrentPageIndex());
        assertEquals(2 * home.pageWidth, home.pageScrollView.getScrollX());
    }
}
