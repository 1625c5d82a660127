/*
 * Waits for the system download-complete broadcast for one enqueued download. If the download
 * manager reports that download as successful, it opens the file with a view intent typed as an
 * Android package archive. The browser activity creates and registers it, and keeps it in a static
 * field. After any broadcast that matches its filter, it unregisters itself and clears that field
 * so that a later download can register a fresh receiver.
 */
package com.dordavik.android.embedbrowser;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

class DownloadCompleteReceiver extends BroadcastReceiver {

	final EmbedBrowserActivity activity;
	final DownloadManager downloadManager;
	final long downloadId;

	DownloadCompleteReceiver(EmbedBrowserActivity activity, long downloadId,
			DownloadManager downloadManager) {
		this.activity = activity;
		this.downloadId = downloadId;
		this.downloadManager = downloadManager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		// Skips broadcasts that carry another download's id. A missing id (-1) falls through and
		// is handled as if it were this download.
		if (id != -1 && id != downloadId) {
			return;
		}
		if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(downloadId);
			Cursor c = downloadManager.query(query);
			// If there is no row for the id, nothing is opened, but the receiver still unregisters
			// below.
			if (c.moveToFirst()) {
				int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
				if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {

					Uri uri = downloadManager.getUriForDownloadedFile(downloadId);

					Intent localIntent = new Intent();
					localIntent.setAction("android.intent.action.VIEW");
					localIntent.addCategory("android.intent.category.DEFAULT");
					localIntent.setType("application/vnd.android.package-archive");
					localIntent.setData(uri);
					localIntent
							.setDataAndType(uri,
									"application/vnd.android.package-archive");
					// Lets the receiving app read the content URI that the download manager
					// returned.
					localIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					activity.startActivity(localIntent);
				}
			}
			c.close();

		}
		// This must be the same context the activity registered on, or unregistering would fail.
		activity.getApplicationContext().unregisterReceiver(EmbedBrowserActivity.completeReceiver);
		EmbedBrowserActivity.completeReceiver = null;
	}
}
