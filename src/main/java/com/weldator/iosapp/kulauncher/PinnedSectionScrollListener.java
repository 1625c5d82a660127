/*
 * Scroll listener for the pinned section list that first forwards each event to the list's
 * delegate listener, then decides which section header, if any, to pin on top.
 */
package com.weldator.iosapp.kulauncher;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

final class PinnedSectionScrollListener implements AbsListView.OnScrollListener {
	
	final PinnedSectionListView listView;
	
	PinnedSectionScrollListener(PinnedSectionListView listView) {
		this.listView = listView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		if (listView.delegateScrollListener != null) {
			listView.delegateScrollListener.onScrollStateChanged(view, state);
		}
	}

	@Override
	public void onScroll(AbsListView view,
						 int firstVisibleItem,
						 int visibleItemCount,
						 int totalItemCount) {
		if (listView.delegateScrollListener != null) {
			listView.delegateScrollListener.onScroll(view,
					firstVisibleItem,
					visibleItemCount,
					totalItemCount);
		}

		//
		// Change shadow visibility
		//

		ListAdapter adapter = listView.getAdapter();
		// With no adapter or no visible rows the current pinned state is left as it is.
		if (adapter == null || visibleItemCount == 0){
			return;
		}

		final boolean isFirstVisibleItemSection = PinnedSectionListView.isSectionViewType(adapter, adapter.getItemViewType(firstVisibleItem));

		if (isFirstVisibleItemSection) {
			View sectionView = listView.getChildAt(0);
			// getChildAt(0) is the first visible row, here the section itself; once its top meets
			// the top padding the real header already sits in place.
			if (sectionView.getTop() == listView.getPaddingTop()) {
				// View sticks to the top, remove shadow
				listView.clearPinnedSection();
			} else {
				listView.showPinnedSection(firstVisibleItem, firstVisibleItem, visibleItemCount);
			}
		} else {
			// The section view can be seen only for the next view
			int sectionPosition = listView.findSectionPosition(firstVisibleItem);
			// A result of -1 means no section header comes before the first visible row, so
			// nothing is pinned.
			if (sectionPosition > -1){
				listView.showPinnedSection(sectionPosition, firstVisibleItem, visibleItemCount);
			} else {
				listView.clearPinnedSection();
			}
		}
	}
}
