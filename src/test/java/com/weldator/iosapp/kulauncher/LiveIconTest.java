package com.weldator.iosapp.kulauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Looper;
import android.preference.CheckBoxPreference;

import com.weldator.iosapp.kulauncher.customitem.ClockItem;

import java.time.Duration;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The launcher reads the wall time through java.util.Calendar, which Robolectric's clock does not
 * reach, so these tests set the device's time zone to put the local time where they want it;
 * Robolectric's clock runs the minute task.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveIconTest {
    final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** A time zone whose local time is now the given one. */
    static void setLocalTime(int hour, int minute, int second) {
        long day = 86400000L;
        long offset = Math.floorMod(hour * 3600000L + minute * 60000L + second * 1000L - System.currentTimeMillis(), day);
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "Test"));
    }

    /** Whether the pixel at dx, dy from the icon's centre is a hand's colour. */
    static boolean hand(Bitmap shot, Point center, float dx, float dy) {
        int c = shot.getPixel(center.x + (int) dx, center.y + (int) dy);
        return Color.red(c) < 0x60 && Color.green(c) < 0x60 && Color.blue(c) < 0x60 && Color.alpha(c) > 0xc0;
    }

    static Bitmap draw(SpringBoardPage page) {
        Bitmap shot = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(shot));
        return shot;
    }

    @Test
    public void theClockIconShowsTheTimeAndMovesOnWithIt() {
        setLocalTime(3, 0, 30);
        StartLauncher.install("com.android.deskclock", "com.android.deskclock.DeskClock", "Clock");
        Home home = StartLauncher.startHome();
        SpringBoardPage page = home.getPage(1);
        int slot = -1;
        for (int i = 0; i < page.getCount(); i++) {
            if (page.getIcon(i) instanceof ClockItem) {
                slot = i;
            }
        }
        assertTrue(slot >= 0);
        assertEquals(1, home.dynamicIconState.clockCount);
        Point p = page.getIconLocation(slot);
        ScreenLayout l = home.screenLayout;
        Point center = new Point(p.x + l.iconWidth / 2, p.y + l.iconHeight / 2);
        float hour = l.iconWidth / 8f;
        float minute = l.iconWidth / 5f;

        // the page's first draw has the recommended apps ask for their downloads, which draws it anew
        draw(page);
        shadowOf(Looper.getMainLooper()).idle();

        // 3:00: the minute hand points up, the hour hand right
        Bitmap shot = draw(page);
        assertTrue(hand(shot, center, 0, -minute));
        assertTrue(hand(shot, center, hour, 0));
        assertTrue(!hand(shot, center, -hour, 0));

        // at 3:30 the check at the minute's start draws the minute hand down
        setLocalTime(3, 30, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        shot = draw(page);
        assertTrue(hand(shot, center, 0, minute));
        assertTrue(!hand(shot, center, 0, -minute));
    }

    /**
     * The older preferences' high quality box: Home starts again when they close, now drawing its
     * pages as they are shown, so the clock's second hand moves on with the time.
     */
    @Test
    public void inHighQualityTheClocksSecondHandMovesOn() {
        StartLauncher.install("com.android.deskclock", "com.android.deskclock.DeskClock", "Clock");
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class);
        Home home = StartLauncher.startHome(controller);
        controller.pause();
        ActivityPreference preferences = Robolectric.buildActivity(ActivityPreference.class).setup().get();
        ((CheckBoxPreference) preferences.findPreference("highQuality")).setChecked(true);
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        home = StartLauncher.startHome(Robolectric.buildActivity(Home.class, shadowOf(home).getNextStartedActivity()));
        SpringBoardPage page = home.getPage(1);
        AppInfo clock = HomeStartTest.find(home, "Clock");
        // the page's first draws load its icons and play the entry animation
        draw(page);
        StartLauncher.waitFor(() -> clock.iconBitmap != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        draw(page);

        setLocalTime(3, 30, 0);
        Bitmap shot = draw(page);
        setLocalTime(3, 30, 45);
        assertTrue(!draw(page).sameAs(shot));
    }

    @Test
    public void theGmailIconShowsTheInboxUnreadCount() {
        Account account = new Account("me@example.com", "com.google");
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(account);
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).setFeatures(account, new String[] {"service_mail"});
        // Gmail's label provider: the inbox has 5 unread conversations, all mail 9
        RowsProvider.rows = new Object[][] {{"^i", 5}, {"^all", 9}};
        Robolectric.setupContentProvider(RowsProvider.class, "com.google.android.gm");
        StartLauncher.install("com.google.android.gm", "com.google.android.gm.ConversationListActivityGmail", "Gmail");
        Home home = StartLauncher.startHome();

        AppInfo gmail = HomeStartTest.find(home, "Gmail");
        assertTrue(gmail.badgeBitmap != null);
        AppInfo counted = new AppInfo();
        counted.setBadge(home.resourceCache, 5);
        assertTrue(counted.badgeBitmap.sameAs(gmail.badgeBitmap));
    }
}
