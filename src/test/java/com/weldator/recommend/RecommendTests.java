package com.weldator.recommend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.FileProvider;

import com.weldator.iosapp.kulauncher.StartLauncher;
import com.weldator.recommend.download.DownloadManager;
import com.weldator.recommend.download.db.DownloadCache;
import com.weldator.recommend.download.db.GameWorldDatabaseHelper;
import com.weldator.recommend.download.service.DownloadController;
import com.weldator.stubs.StubServers;

import java.lang.reflect.Field;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** What the recommend tests share: the stand-in server, the daily fetch, broadcasts. */
public final class RecommendTests {
	/**
	 * Starts the stand-in servers and forgets what an earlier test left in the process: the lists
	 * and the download module's singletons, which hold that test's application, and its worker
	 * thread, which a command that came after that test ended may have stopped (its application's
	 * providers are gone by then), and the file provider's folders.
	 */
	public static void startServer() throws Exception {
		StubServers.start();
		RecommendManager.onlineApps = null;
		RecommendManager.offlineApps = null;
		for (Class<?> c : new Class<?>[] { DownloadController.class, DownloadManager.class, DownloadCache.class, GameWorldDatabaseHelper.class }) {
			Field instance = c.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		for (String name : new String[] { "workerThread", "workerHandler" }) {
			Field worker = DownloadController.class.getDeclaredField(name);
			worker.setAccessible(true);
			worker.set(null, null);
		}
		forgetFileRootsAndDeadWorker();
	}

	/**
	 * FileProvider keeps the folders that it found first for the process, each test has folders of
	 * its own; and a download worker that an earlier test's command stopped is forgotten.
	 */
	public static void forgetFileRootsAndDeadWorker() throws Exception {
		Field roots = FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
		Field worker = DownloadController.class.getDeclaredField("workerThread");
		worker.setAccessible(true);
		if (worker.get(null) != null && !((Thread) worker.get(null)).isAlive()) {
			worker.set(null, null);
		}
	}

	/** Records every broadcast of the action from now on. */
	public static List<Intent> record(Context context, String action) {
		final List<Intent> received = new ArrayList<Intent>();
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				received.add(intent);
			}
		}, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
		return received;
	}

	/**
	 * Runs the daily fetch against the stand-in server and waits for its broadcast; only this
	 * manager's counts, as a Home of an earlier test may still have its first fetch to run.
	 */
	public static void fetch(Context context) throws Exception {
		startServer();
		final List<Intent> updates = new ArrayList<Intent>();
		new RecommendManager(new ContextWrapper(context) {
			@Override
			public void sendBroadcast(Intent intent) {
				updates.add(intent);
				super.sendBroadcast(intent);
			}
		});
		StartLauncher.waitFor(() -> !updates.isEmpty());
	}
}
