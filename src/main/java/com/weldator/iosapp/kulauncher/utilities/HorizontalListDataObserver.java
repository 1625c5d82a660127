/*
 * Forwards adapter data events to a HorizontalListView: a change marks its data dirty under the
 * view's lock, an invalidation resets it, and both then request a redraw and a new layout.
 */
package com.weldator.iosapp.kulauncher.utilities;

import android.database.DataSetObserver;

final class HorizontalListDataObserver extends DataSetObserver {
	final HorizontalListView listView;

	HorizontalListDataObserver(HorizontalListView listView) {
		this.listView = listView;
	}

	public final void onChanged() {
		synchronized (this.listView) {
			this.listView.markDataChanged();
		}
		this.listView.invalidate();
		this.listView.requestLayout();
	}

	public final void onInvalidated() {
		this.listView.reset();
		this.listView.invalidate();
		this.listView.requestLayout();
	}
}
