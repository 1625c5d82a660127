package com.weldator.iosapp.kulauncher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;

import com.weldator.iosapp.kulauncher.customitem.RecommendItem;
import com.weldator.recommend.RecommendManager;
import com.weldator.recommend.RecommendTests;
import com.weldator.recommend.download.DownloadManager;
import com.weldator.recommend.download.db.GameDbContract;
import com.weldator.recommend.download.util.DownloadUtils;
import com.weldator.recommend.download.util.FileNameUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class HomeRecommendTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void tap(Home home, AppInfo item) {
        HomeStartTest.tapIcon(home, home.getCurrentPage().getIcons().indexOf(item));
    }

    /** A tap on the item and yes. */
    private static void startDownload(Home home, RecommendItem item) {
        tap(home, item);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** A tap on the item and yes; waits until it is downloaded. */
    private static void download(Home home, final RecommendItem item) {
        startDownload(home, item);
        StartLauncher.waitFor(() -> item.intent.getIntExtra("recommendstate", 0) == 2);
    }

    /** The intent hands the file over at a content address that the app it starts may read. */
    static void handsOver(File file, Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("content", intent.getData().getScheme());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = app.getContentResolver().openInputStream(intent.getData())) {
            assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
        }
    }

    /** The last activity started. */
    private static Intent lastStarted(Home home) {
        Intent started = shadowOf(home).getNextStartedActivity();
        while (shadowOf(home).peekNextStartedActivity() != null) {
            started = shadowOf(home).getNextStartedActivity();
        }
        return started;
    }

    private int records(String packageName) {
        Cursor c = app.getContentResolver().query(GameDbContract.DownloadContract.contentUri, null, "dl_package_name=?", new String[] { packageName }, null);
        int count = c.getCount();
        c.close();
        return count;
    }

    /**
     * The daily list puts four recommended apps and the shuffle icon on Home; a tap on one and yes
     * downloads the apk with rising progress up to 100 and a notification, and asks to install it;
     * a tap on the downloaded app asks again.
     */
    @Test
    public void recommendedAppsOnHomeDownloadWithProgressThenInstall() throws Exception {
        RecommendTests.startServer();
        Home home = StartLauncher.startHome();
        List<String> titles = new ArrayList<String>();
        for (AppInfo item : home.getCurrentPage().getIcons()) {
            titles.add(item.resolveTitle());
        }
        assertTrue(titles.containsAll(Arrays.asList("Notes Plus", "Sky Cast", "Chess Club", "Tune Box", "Shuffle")));

        List<Intent> progress = RecommendTests.record(app, "com.weldator.iosapp.recommend_download_progress");
        RecommendItem notes = (RecommendItem) HomeStartTest.find(home, "Notes Plus");
        download(home, notes);
        StartLauncher.waitFor(() -> !progress.isEmpty() && progress.get(progress.size() - 1).getIntExtra("percentage", 0) == 100);
        assertTrue(progress.size() > 2);
        for (int i = 1; i < progress.size(); i++) {
            assertTrue(progress.get(i).getIntExtra("percentage", 0) > progress.get(i - 1).getIntExtra("percentage", 0));
        }
        File apk = new File(RecommendManager.getDownloadedFilePath(home, "com.example.notes"));
        assertNotNull(new ZipFile(apk).getEntry("com.example.notes"));
        Intent install = lastStarted(home);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        handsOver(apk, install);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        StartLauncher.waitFor(() -> shadowOf(notifications).getAllNotifications().stream()
                .anyMatch(n -> "Notes Plus is downloaded".equals(shadowOf(n).getContentText())));

        tap(home, notes);
        install = lastStarted(home);
        assertEquals("application/vnd.android.package-archive", install.getType());
        handsOver(apk, install);
    }

    /**
     * Removing a recommended item while it downloads stops the download and drops its record and
     * file; the item stays removed when Home starts again.
     */
    @Test
    public void removingAnItemDuringItsDownloadCancelsIt() throws Exception {
        RecommendTests.startServer();
        Home home = StartLauncher.startHome();
        List<Intent> progress = RecommendTests.record(app, "com.weldator.iosapp.recommend_download_progress");
        RecommendItem chess = (RecommendItem) HomeStartTest.find(home, "Chess Club");
        startDownload(home, chess);
        StartLauncher.waitFor(() -> !progress.isEmpty());

        // as the delete badge asks, and OK
        home.confirmRemove(chess);
        HomeEditTest.confirm();
        assertNull(HomeStartTest.find(home, "Chess Club"));
        DownloadManager manager = DownloadManager.getInstance(app);
        StartLauncher.waitFor(() -> !manager.activeDownloads.containsKey("com.example.chess") && records("com.example.chess") == 0);
        Thread.sleep(200);
        HomeStartTest.idle(0);
        assertTrue(progress.get(progress.size() - 1).getIntExtra("percentage", 0) < 100);
        assertFalse(new File(DownloadUtils.getDownloadDir(app), FileNameUtils.baseFileName("com.example.chess") + ".apk").exists());
        HomeStartTest.flush(home);
        assertNull(HomeStartTest.find(StartLauncher.startHome(), "Chess Club"));
    }

    /**
     * A restarted Home, a plain shortcut beside the recommended apps, gets no second set of them
     * and keeps the shuffle icon, and one downloaded before still installs on a tap.
     */
    @Test
    public void afterARestartTheDownloadedAppStillInstalls() throws Exception {
        RecommendTests.startServer();
        Home home = StartLauncher.startHome();
        download(home, (RecommendItem) HomeStartTest.find(home, "Sky Cast"));
        HomeStartTest.addItem(home, "Call Mom", null);
        HomeStartTest.flush(home);

        Home again = StartLauncher.startHome();
        int recommended = 0;
        for (AppInfo item : again.getCurrentPage().getIcons()) {
            recommended += item instanceof RecommendItem ? 1 : 0;
        }
        assertEquals(4, recommended);
        assertNotNull(HomeStartTest.find(again, "Shuffle"));
        tap(again, HomeStartTest.find(again, "Sky Cast"));
        handsOver(new File(RecommendManager.getDownloadedFilePath(again, "com.example.weather")), lastStarted(again));
    }
}
