/*
 * Times downloads that were started from recommendations, per package, and reports each success
 * through MobclickAgent. startRecord stores a start time and a type in a table keyed by package
 * name, and this must come first. A later reportDownloadSuccess for the same package removes that
 * entry and sends the package, a country code, the type and the elapsed seconds. Both methods
 * synchronize on the one shared instance.
 */
package com.weldator.common.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public final class RecommendTracker {
	// 将推荐的事件的类型
    public static String deskRecommend          = "desk_recommend";
    public static String shuffleRecommend       = "shuffle_recommend";
    public static String searchRecommend        = "search_recommend";
    public static String storeRecommend         = "store_recommend";
    public static String previewRecommend       = "preview_recommend";
    public static String installAppRecommend    = "install_app_recommend";
    public static String removeAppRecommend     = "remove_app_recommend";
    
    // 用来存放事件执行的开始时间
	private Hashtable<String, PendingEntry> pendingRecords;

	private static RecommendTracker instance = null;
	
	private RecommendTracker() {
		pendingRecords = new Hashtable<String, RecommendTracker.PendingEntry>();
	}

	public static RecommendTracker getInstance() {
		if (instance == null) {
			instance = new RecommendTracker();
		}
		return instance;
	}

	/**
	 * 开始记录某个事件
	 * @param pkg
	 * @param type
	 */
	public final synchronized void startRecord(String pkg, String type) {
		// Starting an already pending package again keeps the original start time and only
		// replaces the type, so elapsed time counts from the first start.
		PendingEntry alefPendingEntry = pendingRecords.get(pkg);
		if (alefPendingEntry == null) {
			pendingRecords.put(pkg, new PendingEntry(System
					.currentTimeMillis(), type));
		} else {
			alefPendingEntry.type = type;
		}
	}

	/**
	 * 某个事件执行成功, 记录各个参数:包名，国家，类型,消耗的时间
	 * @param pkg
	 * @param con
	 * @return
	 */
	public final synchronized boolean reportDownloadSuccess(String pkg, Context con) {
		// Without an earlier startRecord for this package nothing is reported and false is
		// returned.
		if (pendingRecords.get(pkg) == null) {
			return false;
		}
		PendingEntry entry = pendingRecords.remove(pkg);
		Map<String, String> map = new HashMap<String, String>();
		map.put("pkgname", pkg);
		TelephonyManager tm = (TelephonyManager) con
				.getSystemService(Context.TELEPHONY_SERVICE);
		String simCountryIso="";
		if(tm!=null)
		    simCountryIso = tm.getSimCountryIso();
		// When the SIM country is empty, the country of the configured locale is used instead, and
		// the code is then upper-cased, so "us" becomes "US".
		if (simCountryIso.equals("")) {
			simCountryIso = con.getResources().getConfiguration().locale
					.getCountry();
		}
		simCountryIso = simCountryIso.toUpperCase().trim();
		map.put("country", simCountryIso);
		map.put("type", entry.type);
		// Elapsed time is cut down to whole seconds, so 2500 ms becomes "2". The same seconds
		// value is also passed as the event's numeric value.
		map.put("costTime",
				new Long((System.currentTimeMillis() - entry.startTime) / 1000)
						.toString());

		MobclickAgent.onEventValue(con,"recommend_download_success",map,(int)(System.currentTimeMillis() - entry.startTime)/1000);
		return true;
	}

	private final class PendingEntry {
		public Long startTime;
		public String type;

		public PendingEntry(Long startTime, String type) {
			this.startTime = startTime;
			this.type = type;
		}
	}
}
