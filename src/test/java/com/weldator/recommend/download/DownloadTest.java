package com.weldator.recommend.download;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.weldator.iosapp.kulauncher.StartLauncher;
import com.weldator.recommend.App;
import com.weldator.recommend.RecommendManager;
import com.weldator.recommend.RecommendTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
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

	/** A paused download keeps what it has; resumed, it goes on from there to a whole apk. */
	@Test
	public void aPausedDownloadResumesWhereItStopped() throws Exception {
		App chess = served("Chess Club", "com.example.chess");
		List<Intent> paused = RecommendTests.record(app, "com.weldator.ioslauncher.STATUS_PAUSED_RETURN");
		RecommendManager.resumeDownload(app, chess);
		StartLauncher.waitFor(() -> !progress.isEmpty() && progress.get(progress.size() - 1).getIntExtra("percentage", 0) >= 10);
		RecommendManager.sendStatusPaused(app, chess);
		DownloadManager manager = DownloadManager.getInstance(app);
		StartLauncher.waitFor(() -> !paused.isEmpty() && !manager.futures.containsKey("com.example.chess"));
		int reached = progress.get(progress.size() - 1).getIntExtra("percentage", 0);
		assertTrue(reached < 100);
		progress.clear();
		RecommendManager.resumeDownload(app, chess);
		StartLauncher.waitFor(() -> !progress.isEmpty() && progress.get(progress.size() - 1).getIntExtra("percentage", 0) == 100);
		assertTrue(progress.get(0).getIntExtra("percentage", 0) >= reached);
		assertNotNull(new ZipFile(RecommendManager.getDownloadedFilePath(app, "com.example.chess")).getEntry("com.example.chess"));
	}
}
