package com.weldator.iosapp.kulauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.weldator.iosapp.kulauncher.activity.BackupActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    /** Lets the main looper and the background tasks run until the toast shows. */
    static void waitForToast(String text) throws Exception {
        for (int i = 0; i < 500 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    static AppInfo find(Home home, String title) {
        for (AppInfo item : home.getAllApps(false, true)) {
            if (title.equals(item.resolveTitle())) {
                return item;
            }
        }
        return null;
    }

    /** Taps a row of the backup screen, then OK in the dialog it opens. */
    static void confirm(BackupActivity backup, int row) {
        backup.findViewById(row).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.desk_setting_dialog_ok).performClick();
    }

    /** A backup, then a restore, brings back the place of an icon that was moved in between; Home reloads. */
    @Test
    public void restoreBringsBackTheBackedUpDesktop() throws Exception {
        StartLauncher.install("com.example.mail", "com.example.mail.Inbox", "Mail");
        StartLauncher.install("com.example.notes", "com.example.notes.NoteList", "Notes");
        Home home = StartLauncher.startHome();
        int screen = home.database.getItemPlacement(find(home, "Mail")).screen;
        BackupActivity backup = Robolectric.buildActivity(BackupActivity.class).setup().get();

        confirm(backup, R.id.data_backup_layout);
        waitForToast(home.getString(R.string.backup_ok));
        home.database.setItemScreen(find(home, "Mail"), screen + 5);
        home.database.executor.submit(new Runnable() {
            public void run() {
            }
        }).get();
        confirm(backup, R.id.data_restroe_layout);
        waitForToast(home.getString(R.string.restore_ok));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(home.isFinishing());
        Intent restart = shadowOf(home).getNextStartedActivity();
        assertEquals(Home.class.getName(), restart.getComponent().getClassName());
        Home reloaded = Robolectric.buildActivity(Home.class, restart).setup().get();
        for (int i = 0; i < 500 && find(reloaded, "Mail") == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertEquals(screen, reloaded.database.getItemPlacement(find(reloaded, "Mail")).screen);
    }
}
