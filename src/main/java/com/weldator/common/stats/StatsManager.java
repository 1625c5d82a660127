package com.weldator.common.stats;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide record of what the user did with recommended apps: each report keeps the package
 * name and where it came from, in order.
 */
public final class StatsManager {
	public static final String TYPE_INSTALL_RECOMMEND = "install_app_recommend";
	public static final String TYPE_REMOVE_RECOMMEND = "remove_app_recommend";
	public static final String ACTION_CLICK = "shuffle_recommend";
	public static final String SOURCE_LAUNCHER = "desk_recommend";
	public static final String SEARCH = "search_recommend";

	private static StatsManager instance = null;

	/** Each entry is { package name, type }. */
	public final List<String[]> reports = new ArrayList<String[]>();

	public static synchronized StatsManager getInstance() {
		if (instance == null) {
			instance = new StatsManager();
		}
		return instance;
	}

	public synchronized void report(String packageName, String type) {
		reports.add(new String[] { packageName, type });
	}
}
