package com.weldator.recommend.download.model;

import android.database.Cursor;

/**
 * One tb_download row, read in the column order of GameDbContract.DownloadContract.allProjection.
 */
public final class DownloadRecord {
	public String packageName;
	public String gameName;
	/** The .lca file beside the apk. */
	public String versionName;
	public String fileName;
	public long fileSize;
	public String url;
	public int status;
	public long offset;
	public int percentage;

	public static DownloadRecord fromCursor(Cursor c) {
		DownloadRecord record = new DownloadRecord();
		record.packageName = c.getString(1);
		record.gameName = c.getString(2);
		record.versionName = c.getString(6);
		record.fileName = c.getString(7);
		record.fileSize = c.getLong(8);
		record.url = c.getString(9);
		record.status = c.getInt(11);
		record.offset = c.getLong(12);
		record.percentage = c.getInt(13);
		return record;
	}
}
