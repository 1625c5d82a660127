package com.weldator.recommend;

import java.util.Comparator;

final class PriceComparator implements Comparator {
	@Override
	public final int compare(final Object o, final Object o2) {
		final App app = (App) o;
		final App app2 = (App) o2;
		int n;
		// Higher payout sorts first; the first character of payout is skipped, so "$2.5" parses as
		// 2.5.
		if (app != null && (app2 == null || !(Float.valueOf(app.payout.substring(1)) > Float.valueOf(app2.payout.substring(1))))) {
			n = 1;
		} else {
			n = -1;
		}
		return n;
	}
}
