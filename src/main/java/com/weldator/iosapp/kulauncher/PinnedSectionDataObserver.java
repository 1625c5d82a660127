/*
 * Keeps the pinned section header in step with the adapter by refreshing it whenever the data
 * changes or is invalidated.
 */
package com.weldator.iosapp.kulauncher;

import android.database.DataSetObserver;

final class PinnedSectionDataObserver extends DataSetObserver {
	
	final PinnedSectionListView listView;
	
	PinnedSectionDataObserver(PinnedSectionListView listView) {
		this.listView = listView;
	}

	@Override
	public void onChanged() {
		listView.refreshPinnedSection();
	}

	@Override
	public void onInvalidated() {
		listView.refreshPinnedSection();
	}
}
