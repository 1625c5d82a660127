package com.weldator.recommend.download;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import com.weldator.recommend.download.db.DownloadCache;
import com.weldator.recommend.download.db.GameDbContract.DownloadContract;
import com.weldator.recommend.download.model.DownloadRecord;
import com.weldator.recommend.download.util.DownloadUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Downloads one package's apk from the dl_url of its tb_download row into the download folder,
 * going on from dl_offset. Each new percent is stored and reported to the manager's observers
 * (156) and in the recommend_download_progress broadcast; at the end it reports 157 and 100 and
 * asks the system to install the apk. A failure stores the offset, reports 158 and pauses.
 */
public final class DownloadWorker extends Thread {
	private final Context context;
	private final DownloadManager manager;
	private final String packageName;
	private volatile boolean cancelled = false;
	private String gameName;

	public DownloadWorker(Context context, DownloadManager manager, String packageName, int downloadType, String url, String iconUrl, long startTime) {
		this.context = context;
		this.manager = manager;
		this.packageName = packageName;
	}

	public final void cancel() {
		cancelled = true;
	}

	@Override
	public final void run() {
		ArrayList<DownloadWorker> workers = new ArrayList<DownloadWorker>();
		workers.add(this);
		manager.downloadTasks.put(packageName, workers);
		DownloadRecord record = DownloadCache.getInstance(context).getDownloadInfo(context, packageName);
		gameName = record.gameName;
		File file = new File(DownloadUtils.getDownloadDir(context), record.fileName);
		long offset = file.exists() ? record.offset : 0;
		long size = record.fileSize;
		FileAccess out = null;
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(record.url).openConnection();
			connection.setRequestProperty("User-Agent", DownloadUtils.deviceInfo);
			connection.setRequestProperty("Range", "bytes=" + offset + "-");
			if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				offset = 0;
				file.delete();
			}
			int length = connection.getContentLength();
			size = length < 0 ? 0 : offset + length;
			out = new FileAccess(file.getPath(), offset, file, offset);
			InputStream in = connection.getInputStream();
			byte[] buffer = new byte[8192];
			int percentage = -1;
			int n;
			while (!cancelled && (n = in.read(buffer)) != -1) {
				if (out.write(buffer, 0, n) < 0) {
					throw new IOException("can not write " + file);
				}
				offset += n;
				int now = size > 0 ? (int) (offset * 100 / size) : 0;
				if (now != percentage && now < 100) {
					percentage = now;
					store(offset, size, percentage, 1);
					report(156, percentage);
				}
			}
			in.close();
			out.close();
			if (cancelled) {
				store(offset, size, percentage, 2);
			} else {
				store(offset, offset, 100, 3);
				report(157, 100);
				install(file);
			}
		} catch (IOException e) {
			if (out != null) {
				out.close();
			}
			store(offset, size, size > 0 ? (int) (offset * 100 / size) : 0, 2);
			Bundle bundle = bundle(158);
			bundle.putInt("key_exception", DownloadUtils.storageLow ? 0 : 1);
			manager.notifyListeners(bundle);
			manager.pause(packageName);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			manager.removeTask(packageName, getId());
			manager.removeActive(packageName);
			manager.futures.remove(packageName);
		}
	}

	private void store(long offset, long size, int percentage, int status) {
		ContentValues values = new ContentValues();
		values.put("dl_offset", offset);
		values.put("dl_file_size", size);
		values.put("dl_percentage", percentage);
		values.put("dl_status", status);
		ContentResolver cr = context.getContentResolver();
		cr.update(DownloadContract.contentUri, values, "dl_package_name=?", new String[] { packageName });
	}

	private Bundle bundle(int type) {
		Bundle bundle = new Bundle();
		bundle.putString("key_package_name", packageName);
		bundle.putString("key_game_name", gameName);
		bundle.putInt("key_message_type", type);
		return bundle;
	}

	private void report(int type, int percentage) {
		Bundle bundle = bundle(type);
		bundle.putInt("key_percentage", percentage);
		manager.notifyListeners(bundle);
		Intent intent = new Intent("com.weldator.iosapp.recommend_download_progress");
		intent.putExtra("packagename", packageName);
		intent.putExtra("percentage", percentage);
		context.sendBroadcast(intent);
	}

	/** Reports 164 when no installer takes the apk. */
	private void install(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			manager.notifyListeners(bundle(164));
		}
	}
}
