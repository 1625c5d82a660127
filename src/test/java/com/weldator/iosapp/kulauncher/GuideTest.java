package com.weldator.iosapp.kulauncher;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    /** The first start shows the guide and points the overlay at the first icon until a touch; the next start shows neither. */
    @Test
    public void guideShowsOnTheFirstStartOnly() {
        StartLauncher.install("com.example.mail", "com.example.mail.Inbox", "Mail");
        Home home = StartLauncher.startHome();
        DialogFragment guide = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("guide");
        assertTrue(guide.getDialog().isShowing());
        assertTrue(Home.sGuideEnabled);
        assertSame(home.getPage(1).getIcon(0), Home.sGuideIcon);

        long now = SystemClock.uptimeMillis();
        home.onTouch(home.pageScrollView, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertFalse(Home.sGuideEnabled);
        home.onTouch(home.pageScrollView, MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));

        Home second = StartLauncher.startHome();
        assertNull(second.getSupportFragmentManager().findFragmentByTag("guide"));
        assertFalse(Home.sGuideEnabled);
    }
}
