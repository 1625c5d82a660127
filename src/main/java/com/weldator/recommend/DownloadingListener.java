package com.weldator.recommend;

public interface DownloadingListener{

	/**
	 * Download states: normal, downloading, pausing and downloaded.
	 */
	public enum Status{
		/** 正常状态 */
		Normal,
		/** 下载中 */
		Downloading,
		/** 停止中 */
		Pausing,
		/** The apk is downloaded and waits to be installed. */
		Downloaded,
	}
}
