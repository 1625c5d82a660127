/*
 * Whenever onChanged fires, this observer calls the static IndexBarView.updateSections on the bar
 * it holds; onInvalidated keeps the DataSetObserver default.
 */
package com.weldator.iosapp.kulauncher.allapps.view;

import android.database.DataSetObserver;

final class IndexBarObserver extends DataSetObserver {
	
	final IndexBarView indexBar;
	
	IndexBarObserver(IndexBarView bar) {
		super();
		this.indexBar = bar;
	}

	@Override
	public final void onChanged() {
		IndexBarView.updateSections(this.indexBar);
	}

}
