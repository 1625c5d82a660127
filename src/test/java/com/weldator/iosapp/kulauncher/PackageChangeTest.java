package com.weldator.iosapp.kulauncher;

import static com.weldator.iosapp.kulauncher.HomeStartTest.find;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.weldator.iosapp.kulauncher.customitem.RecommendItem;
import com.weldator.recommend.RecommendTests;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackageChangeTest {

    /** Sends the package broadcast and waits until Home's item of that title shows or goes. */
    static void broadcast(Home home, String action, String pkg, String title, boolean shows) {
        home.sendBroadcast(new Intent(action, Uri.parse("package:" + pkg)));
        // the reload runs on a worker thread: give it real time as well as looper time
        StartLauncher.waitFor(() -> (find(home, title) != null) == shows);
    }

    /**
     * Waits until the download module has answered the status query of every recommended item,
     * those of the start and those of the reload, so that none is left for a later test.
     */
    static void awaitStatusQueries(Home home, List<Intent> answers) throws Exception {
        int items = 0;
        for (AppInfo item : home.getAllApps(true, true)) {
            items += item instanceof RecommendItem ? 2 : 0;
        }
        final int queries = items;
        StartLauncher.waitFor(() -> answers.size() >= queries);
    }

    @Test
    public void aRemovedAppLeavesHome() throws Exception {
        StartLauncher.install("com.example.mail", "com.example.mail.Inbox", "Mail");
        StartLauncher.install("com.example.notes", "com.example.notes.NoteList", "Notes");
        Home home = StartLauncher.startHome();
        assertNotNull(find(home, "Notes"));

        shadowOf(home.getPackageManager()).removePackage("com.example.notes");
        broadcast(home, Intent.ACTION_PACKAGE_REMOVED, "com.example.notes", "Notes", false);

        assertNull(find(home, "Notes"));
        assertNotNull(find(home, "Mail"));
    }

    @Test
    public void anInstalledAppIsAddedToHome() throws Exception {
        RecommendTests.startServer();
        List<Intent> answers = RecommendTests.record(RuntimeEnvironment.getApplication(), "com.weldator.ioslauncher.STATUS_QUERY_RETURN");
        StartLauncher.install("com.example.mail", "com.example.mail.Inbox", "Mail");
        Home home = StartLauncher.startHome();
        assertNull(find(home, "Notes"));

        StartLauncher.install("com.example.notes", "com.example.notes.NoteList", "Notes");
        broadcast(home, Intent.ACTION_PACKAGE_ADDED, "com.example.notes", "Notes", true);

        assertNotNull(find(home, "Notes"));
        assertNotNull(find(home, "Mail"));
        awaitStatusQueries(home, answers);
    }
}
