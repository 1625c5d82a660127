/*
 * Sorts App objects by payout, highest first, using the number after the payout string's first
 * character. Null apps sort ahead of non-null ones.
 */
package com.weldator.recommend;

import java.util.Comparator;

final class PriceComparator implements Comparator {
	@Override
	public final int compare(final Object o, final Object o2) {
		final App app = (App) o;
		final App app2 = (App) o2;
		int n;
		if (app != null && app2 != null) {
			// The arguments are swapped for descending order. Payouts "$2.50" and "$1.00" parse to
			// 2.5 and 1.0, so the 2.50 app comes first.
			n = Float.compare(Float.valueOf(app2.payout.substring(1)), Float.valueOf(app.payout.substring(1)));
		} else if (app != null) {
			n = 1;
		} else {
			n = app2 == null ? 0 : -1;
		}
		return n;
	}
}
