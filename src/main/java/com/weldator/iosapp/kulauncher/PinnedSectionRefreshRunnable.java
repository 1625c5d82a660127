/*
 * Runnable wrapper so a pinned section refresh can be posted to run later.
 */
package com.weldator.iosapp.kulauncher;

final class PinnedSectionRefreshRunnable implements Runnable {

	final PinnedSectionListView listView;
	
	PinnedSectionRefreshRunnable(PinnedSectionListView listView) {
		this.listView = listView;
	}

	@Override
	public void run() {
		listView.refreshPinnedSection();
	}
}
