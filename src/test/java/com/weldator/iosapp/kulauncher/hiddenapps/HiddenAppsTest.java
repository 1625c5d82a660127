package com.weldator.iosapp.kulauncher.hiddenapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.GridView;

import com.weldator.iosapp.kulauncher.AppInfo;
import com.weldator.iosapp.kulauncher.EffectConfig;
import com.weldator.iosapp.kulauncher.Home;
import com.weldator.iosapp.kulauncher.HomeStartTest;
import com.weldator.iosapp.kulauncher.R;
import com.weldator.iosapp.kulauncher.StartLauncher;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HiddenAppsTest {

    /** Draws a pattern over the pad's dots, given as row, column pairs. */
    static void draw(LockPatternView pad, int... cells) {
        float cell = Math.min(pad.getWidth(), pad.getHeight()) / 3f;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i += 2) {
            float x = (pad.getWidth() - 3 * cell) / 2 + cell * (cells[i + 1] + 0.5f);
            float y = (pad.getHeight() - 3 * cell) / 2 + cell * (cells[i] + 0.5f);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(MotionEvent.obtain(now, now + i, action, x, y, 0));
            if (i == cells.length - 2) {
                pad.dispatchTouchEvent(MotionEvent.obtain(now, now + i + 1, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Class<?> nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : shadowOf(intent).getIntentClass();
    }

    static final int[] RIGHT = {0, 0, 1, 0, 2, 0, 2, 1, 2, 2};
    static final int[] WRONG = {0, 0, 0, 1, 0, 2, 1, 2};

    @Test
    public void aDoubleTapOpensTheLockWhosePatternIsCreatedWrongOnesAreRefusedAndLockOutTheRightOneOpens() {
        // double tap is set to open the hidden apps
        RuntimeEnvironment.getApplication().getSharedPreferences("conf_gesture_setting", Context.MODE_PRIVATE)
                .edit().putInt(EffectConfig.doubleClickKey, 4).commit();
        Home home = StartLauncher.startHome();
        GesturePasswordStore.savePattern(null);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 4; i++) {
            home.searchBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 60 * i, i % 2 == 0 ? MotionEvent.ACTION_DOWN
                    : MotionEvent.ACTION_UP, 100, home.pageHeight - 20, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(AppsHiddenUnlockGestureActivity.class.getName(), opened.getComponent().getClassName());
        AppsHiddenUnlockGestureActivity unlock = Robolectric.buildActivity(AppsHiddenUnlockGestureActivity.class, opened).setup().get();
        assertEquals(AppsHiddenInfoActivity.class, nextStarted(unlock));

        AppsHiddenInfoActivity guide = Robolectric.buildActivity(AppsHiddenInfoActivity.class).setup().get();
        guide.findViewById(R.id.gesturepwd_guide_btn).performClick();
        assertEquals(AppsHiddenCreateGestureActivity.class, nextStarted(guide));

        AppsHiddenCreateGestureActivity create = Robolectric.buildActivity(AppsHiddenCreateGestureActivity.class).setup().get();
        draw(create.lockPatternView, 0, 0, 1, 1);
        assertEquals(create.getString(R.string.gesture_password_error_length), create.messageView.getText().toString());
        draw(create.lockPatternView, RIGHT);
        draw(create.lockPatternView, WRONG);
        assertEquals(create.getString(R.string.gesture_password_mismatch), create.messageView.getText().toString());
        assertEquals(null, nextStarted(create));
        draw(create.lockPatternView, RIGHT);
        draw(create.lockPatternView, RIGHT);
        assertEquals(AppsToHidden.class, nextStarted(create));
        assertTrue(GesturePasswordStore.isPatternSet());

        unlock = Robolectric.buildActivity(AppsHiddenUnlockGestureActivity.class).setup().get();
        assertEquals(null, nextStarted(unlock));
        for (int i = 1; i < UnlockPatternListener.MAX_FAILED_ATTEMPTS; i++) {
            draw(unlock.lockPatternView, WRONG);
            assertEquals(unlock.getString(R.string.gesture_password_error), unlock.messageView.getText().toString());
        }
        draw(unlock.lockPatternView, WRONG);
        assertFalse(unlock.lockPatternView.isEnabled());
        assertTrue(unlock.messageView.getText().toString(), unlock.messageView.getText().toString().contains("29"));
        draw(unlock.lockPatternView, RIGHT);
        assertEquals(null, nextStarted(unlock));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(unlock.lockPatternView.isEnabled());
        draw(unlock.lockPatternView, RIGHT);
        assertEquals(AppsToHidden.class, nextStarted(unlock));
        assertTrue(unlock.isFinishing());
    }

    static boolean onHome(Home home, String title) {
        return HomeStartTest.find(home, title) != null;
    }

    /** Opens the add dialog, ticks or unticks the app with the title, and confirms. */
    static void toggleInDialog(AppsToHidden screen, String title) {
        screen.findViewById(R.id.btn_add_hidden_apps).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        GridView grid = (GridView) dialog.findViewById(R.id.apps_select_gridview);
        for (int i = 0; i < screen.selectableApps.size(); i++) {
            if (title.equals(String.valueOf(screen.selectableApps.get(i).title))) {
                grid.performItemClick(null, i, i);
            }
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the page indicator and counts the dots along its middle (one page shows none). */
    static int dots(Home home) {
        Bitmap shot = Bitmap.createBitmap(home.indicator.getWidth(), home.indicator.getHeight(), Bitmap.Config.ARGB_8888);
        home.indicator.draw(new Canvas(shot));
        int dots = 0;
        for (int x = 0, y = shot.getHeight() / 2; x < shot.getWidth(); x++) {
            if (Color.alpha(shot.getPixel(x, y)) != 0 && (x == 0 || Color.alpha(shot.getPixel(x - 1, y)) == 0)) {
                dots++;
            }
        }
        return dots;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aHiddenAppLeavesHomeWithItsPageAndComesBackWhenUnhidden() {
        // with no recommended apps, sixteen apps and the launcher's own four items fill the first
        // page; Notes, whose package comes after them all, is alone on the second
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("show_recommend_and_shuffle", false).commit();
        for (int i = 0; i < 15; i++) {
            StartLauncher.install("com.example.app" + i, "com.example.app" + i + ".Main", "App " + i);
        }
        StartLauncher.install("com.example.mail", "com.example.mail.Inbox", "Mail");
        StartLauncher.install("org.example.notes", "org.example.notes.NoteList", "Notes");
        Home home = StartLauncher.startHome();
        assertEquals("Notes", home.getPage(2).getIcon(0).resolveTitle());
        assertEquals(2, dots(home));
        AppsToHidden screen = Robolectric.buildActivity(AppsToHidden.class).setup().get();
        assertEquals(0, screen.hiddenAdapter.getCount());

        toggleInDialog(screen, "Notes");
        assertFalse(onHome(home, "Notes"));
        assertTrue(onHome(home, "Mail"));
        assertEquals(1, home.getPageCount());
        assertEquals(0, dots(home));
        assertEquals(1, screen.hiddenAdapter.getCount());
        assertEquals("Notes", String.valueOf(((AppInfo) screen.hiddenAdapter.getItem(0)).title));

        // the stored place keeps it hidden when Home loads its pages again
        HomeStartTest.reload(home);
        assertTrue(onHome(home, "Mail"));
        assertFalse(onHome(home, "Notes"));

        toggleInDialog(screen, "Notes");
        assertTrue(onHome(home, "Notes"));
        assertEquals(0, screen.hiddenAdapter.getCount());
    }

    /** The add dialog, left with Back, lists each app once when it opens again. */
    @Test
    public void theAddDialogLeftWithBackListsEachAppOnceWhenOpenedAgain() {
        StartLauncher.install("com.example.mail", "com.example.mail.Inbox", "Mail");
        StartLauncher.startHome();
        AppsToHidden screen = Robolectric.buildActivity(AppsToHidden.class).setup().get();
        screen.findViewById(R.id.btn_add_hidden_apps).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        int listed = ((GridView) dialog.findViewById(R.id.apps_select_gridview)).getAdapter().getCount();
        assertTrue(listed > 0);
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();

        screen.findViewById(R.id.btn_add_hidden_apps).performClick();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(listed, ((GridView) dialog.findViewById(R.id.apps_select_gridview)).getAdapter().getCount());
    }
}
