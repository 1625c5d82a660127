package com.weldator.recommend.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;

import com.weldator.recommend.App;
import com.weldator.recommend.RecommendManager;
import com.weldator.recommend.RecommendTests;
import com.weldator.recommend.download.db.GameDbContract;
import com.weldator.recommend.download.util.DownloadUtils;
import com.weldator.recommend.download.util.FileNameUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // until LauncherApplication joins the build
public class DownloadTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private List<Intent> progress;

	@Before
	public void setUp() throws Exception {
		RecommendTests.startServer();
		progress = RecommendTests.record(app, "com.weldator.iosapp.recommend_download_progress");
	}

	private App served(String name, String packageName) {
		String server = System.getProperty("recommend.url");
		return new App(name, server + "/icon/" + packageName + ".png", server + "/apk/" + packageName + ".apk", packageName);
	}

	/** A started download reports rising progress up to 100, stores the apk and asks to install it. */
	@Test
	public void downloadsTheApkAndAsksToInstallIt() throws Exception {
		RecommendManager.resumeDownload(app, served("Notes Plus", "com.example.notes"));
		RecommendTests.await(() -> !progress.isEmpty() && progress.get(progress.size() - 1).getIntExtra("percentage", 0) == 100);
		assertTrue(progress.size() > 2);
		for (int i = 1; i < progress.size(); i++) {
			assertTrue(progress.get(i).getIntExtra("percentage", 0) > progress.get(i - 1).getIntExtra("percentage", 0));
		}
		File apk = new File(RecommendManager.getDownloadedFilePath(app, "com.example.notes"));
		assertNotNull(new ZipFile(apk).getEntry("com.example.notes"));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		RecommendTests.await(() -> !shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
		Notification done = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		assertEquals("Notes Plus is downloaded", shadowOf(done).getContentText());
	}

	/** Deleting a running download stops it and removes its record and file. */
	@Test
	public void deletingStopsTheDownload() throws Exception {
		App chess = served("Chess Club", "com.example.chess");
		RecommendManager.resumeDownload(app, chess);
		RecommendTests.await(() -> !progress.isEmpty());
		RecommendManager.sendStatusDelete(app, chess);
		DownloadManager2 manager = DownloadManager2.getInstance(app);
		RecommendTests.await(() -> !manager.futures.containsKey("com.example.chess") && count("com.example.chess") == 0);
		Thread.sleep(200);
		RecommendTests.await(() -> true);
		assertTrue(progress.get(progress.size() - 1).getIntExtra("percentage", 0) < 100);
		assertFalse(new File(DownloadUtils.getDownloadDir(app), FileNameUtils.baseFileName("com.example.chess") + ".apk").exists());
	}

	/** A paused download keeps what it has; resumed, it goes on from there to a whole apk. */
	@Test
	public void aPausedDownloadResumesWhereItStopped() throws Exception {
		App chess = served("Chess Club", "com.example.chess");
		List<Intent> paused = RecommendTests.record(app, "com.weldator.ioslauncher.STATUS_PAUSED_RETURN");
		RecommendManager.resumeDownload(app, chess);
		RecommendTests.await(() -> !progress.isEmpty() && progress.get(progress.size() - 1).getIntExtra("percentage", 0) >= 10);
		RecommendManager.sendStatusPaused(app, chess);
		DownloadManager2 manager = DownloadManager2.getInstance(app);
		RecommendTests.await(() -> !paused.isEmpty() && !manager.futures.containsKey("com.example.chess"));
		int reached = progress.get(progress.size() - 1).getIntExtra("percentage", 0);
		assertTrue(reached < 100);
		progress.clear();
		RecommendManager.resumeDownload(app, chess);
		RecommendTests.await(() -> !progress.isEmpty() && progress.get(progress.size() - 1).getIntExtra("percentage", 0) == 100);
		assertTrue(progress.get(0).getIntExtra("percentage", 0) >= reached);
		assertNotNull(new ZipFile(RecommendManager.getDownloadedFilePath(app, "com.example.chess")).getEntry("com.example.chess"));
	}

	private int count(String packageName) {
		Cursor c = app.getContentResolver().query(GameDbContract.DownloadContract.contentUri, null, "dl_package_name=?", new String[] { packageName }, null);
		int count = c.getCount();
		c.close();
		return count;
	}
}
