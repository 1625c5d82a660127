package com.weldator.iosapp.kulauncher;

import java.util.Comparator;

final class TitleComparator implements Comparator {
	final ActivityAppManagement activity;
	TitleComparator(ActivityAppManagement a) {
		activity = a;
	}
	
	@Override
    public final int compare(Object a, Object b) {
        int ret = 0;

        AppInfo itemA = (AppInfo) a;
        AppInfo itemB = (AppInfo) b;
        if (itemA == null || itemB == null) {
            return ret;
        }

        String firstComparable = itemA.getTitle();
        String secondComparable = itemB.getTitle();
        if (firstComparable == null || secondComparable == null) {
            return ret;
        }

        return firstComparable.compareTo(secondComparable);
    }
}
