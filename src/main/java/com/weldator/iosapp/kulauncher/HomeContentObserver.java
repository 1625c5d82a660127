/*
 * Reacts to any observed content change by setting the calendar count to 1, which turns on
 * HomePeriodicTask's day check, then refreshing the dynamic icons.
 */
package com.weldator.iosapp.kulauncher;

import android.database.ContentObserver;
import android.net.Uri;

final class HomeContentObserver extends ContentObserver {
	final Home home;

	HomeContentObserver(Home home) {
		// Passing null gives the observer no Handler to post onChange through.
		super(null);
		this.home = home;
	}

	@Override
	public final void onChange(final boolean selfChange, final Uri uri) {
		super.onChange(selfChange, uri);

		home.dynamicIconState.calendarCount = 1;
		home.refreshDynamicIcons();
	}
}
