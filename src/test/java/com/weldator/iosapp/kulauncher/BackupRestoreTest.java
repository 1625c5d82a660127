package com.weldator.iosapp.kulauncher;

import static com.weldator.iosapp.kulauncher.HomeStartTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Window;
import android.widget.TextView;

import com.weldator.iosapp.kulauncher.activity.BackupActivity;
import com.weldator.iosapp.kulauncher.activity.SettingsActivity4Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    /** Lets the main looper and the background tasks run until the toast shows. */
    static void waitForToast(String text) {
        StartLauncher.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens the backup screen from the launcher settings' row. */
    static BackupActivity openBackup(Home home) {
        SettingsActivity4Launcher settings = SettingsTest.openSettings(home);
        settings.findViewById(R.id.backup_setting_layout).performClick();
        return Robolectric.buildActivity(BackupActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    /** Taps a row of the backup screen, then OK in the dialog it opens. */
    static void confirm(BackupActivity backup, int row) {
        backup.findViewById(row).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.desk_setting_dialog_ok).performClick();
    }

    /** Moves Mail five slots on, as a drag stores it. */
    static void move(Home home, int screen) throws Exception {
        home.database.setItemScreen(find(home, "Mail"), screen + 5);
        HomeStartTest.flush(home);
    }

    /** Home has finished for its restart: starts the Home it started and waits until it has loaded Mail. */
    static Home restarted(Home home) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
        Intent restart = shadowOf(home).getNextStartedActivity();
        assertEquals(Home.class.getName(), restart.getComponent().getClassName());
        Home reloaded = StartLauncher.startHome(Robolectric.buildActivity(Home.class, restart));
        StartLauncher.waitFor(() -> find(reloaded, "Mail") != null);
        return reloaded;
    }

    /** A backup, which the screen (under its own title bar only) then dates, and a restore bring back the place of an icon that was moved in between; Home reloads. */
    @Test
    public void restoreBringsBackTheBackedUpDesktop() throws Exception {
        StartLauncher.install("com.example.mail", "com.example.mail.Inbox", "Mail");
        StartLauncher.install("com.example.notes", "com.example.notes.NoteList", "Notes");
        Home home = StartLauncher.startHome();
        int screen = home.database.getItemPlacement(find(home, "Mail")).screen;
        BackupActivity backup = openBackup(home);

        assertTrue(backup.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        confirm(backup, R.id.data_backup_layout);
        waitForToast(home.getString(R.string.backup_ok));
        String dated = ((TextView) backup.findViewById(com.weldator.common.R.id.second_settings_item_subtitle)).getText().toString();
        assertTrue(dated, dated.matches("Last backup: \\d{4}-.*"));
        move(home, screen);
        confirm(backup, R.id.data_restroe_layout);
        waitForToast(home.getString(R.string.restore_ok));

        Home reloaded = restarted(home);
        assertEquals(screen, reloaded.database.getItemPlacement(find(reloaded, "Mail")).screen);
    }

    /** A reset empties the stored desktop: after the restart a moved icon is back in its first free place. */
    @Test
    public void resetForgetsTheStoredPlaces() throws Exception {
        StartLauncher.install("com.example.mail", "com.example.mail.Inbox", "Mail");
        Home home = StartLauncher.startHome();
        int screen = home.database.getItemPlacement(find(home, "Mail")).screen;
        move(home, screen);

        confirm(openBackup(home), R.id.data_default_layout);
        waitForToast(home.getString(R.string.restore_ok));

        Home reloaded = restarted(home);
        assertEquals(screen, reloaded.database.getItemPlacement(find(reloaded, "Mail")).screen);
    }
}
