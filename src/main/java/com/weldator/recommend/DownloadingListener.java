package com.weldator.recommend;

public interface DownloadingListener{

	/**
	 * Three download states: normal, downloading and pausing.
	 */
	public enum Status{
		/** 正常状态 */
		Normal,
		/** 下载中 */
		Downloading,
		/** 停止中 */
		Pausing,
	}
}
