package com.weldator.recommend.download.model;

import android.content.pm.PackageInfo;

/**
 * One tb_installed row, with its sizes and date formatted for display.
 */
public final class InstalledInfo {
	public int id;
	public String packageName;
	public int upgradable;
	public String newVersionName;
	public int newVersionCode;
	public long newAppSize;
	public long newAppPublishDate;
	public int isSmart;
	public String lmd5;
	public String tmd5;
	public long patchSize;
	public String newAppSizeString;
	public String newAppPublishDateString;
	public String patchSizeString;
	public PackageInfo packageInfo;
}
