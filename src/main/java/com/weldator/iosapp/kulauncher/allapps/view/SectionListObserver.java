/*
 * Forwards both data-set change and invalidation events to refreshSections on the held
 * AllAppsSectionListView, so either kind of adapter update triggers the same refresh.
 */
package com.weldator.iosapp.kulauncher.allapps.view;

import android.database.DataSetObserver;

final class SectionListObserver extends DataSetObserver {
	
	final AllAppsSectionListView sectionListView;
	
	SectionListObserver(AllAppsSectionListView listView) {
		super();
		this.sectionListView = listView;
	}

	@Override
	public final void onChanged() {
		this.sectionListView.refreshSections();
	}
	
	@Override
	public final void onInvalidated() {
		this.sectionListView.refreshSections();
	}

}
