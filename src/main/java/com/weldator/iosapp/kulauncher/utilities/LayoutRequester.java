/*
 * Runnable whose run asks the given HorizontalListView for a new layout pass.
 */
package com.weldator.iosapp.kulauncher.utilities;

final class LayoutRequester implements Runnable {
	final HorizontalListView listView;

	LayoutRequester(HorizontalListView listView) {
		this.listView = listView;
	}

	public final void run() {
		this.listView.requestLayout();
	}
}
