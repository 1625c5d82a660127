/*
 * Runnable that calls refreshSections on the held list view, so the refresh can be queued as a
 * task instead of run inline.
 */
package com.weldator.iosapp.kulauncher.allapps.view;

final class SectionListRefresher implements Runnable {
	
	final AllAppsSectionListView sectionListView;
	
	SectionListRefresher(AllAppsSectionListView listView) {
		super();
		this.sectionListView = listView;
	}

	public final void run() {
		this.sectionListView.refreshSections();
	}

}
