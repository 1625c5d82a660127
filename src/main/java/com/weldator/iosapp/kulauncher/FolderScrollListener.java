/*
 * Fills in missing app icons for the folder list once a scroll comes to rest. On the idle state it
 * walks the visible rows, loads each absent icon synchronously, and refreshes the adapter only if
 * at least one icon was loaded.
 */
package com.weldator.iosapp.kulauncher;

import android.widget.AbsListView;

final class FolderScrollListener implements AbsListView.OnScrollListener {

	final ActivityFolderManagement folderManagement;
	
	FolderScrollListener(ActivityFolderManagement folderManagement) {
		this.folderManagement = folderManagement;
	}

	@Override
	public final void onScroll(AbsListView view,
			int firstVisibleItem,
			int visibleItemCount,
			int totalItemCount) {
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		// Load missing icons once scrolling has stopped
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Header rows are in the list but not in the adapter, so list position i reads adapter
			// item i minus this count; with one header, positions 1 to 5 read items 0 to 4.
			int itemCount = folderManagement.listView.getHeaderViewsCount();
			
			int start = folderManagement.listView.getFirstVisiblePosition();
			int end = folderManagement.listView.getLastVisiblePosition();

			boolean needRefresh = false;
			for (int i = start; i <= end; i++) {
				if (i < itemCount) {
					continue;
				}
				Object object = folderManagement.adapter.getItem(i - itemCount);
				AppInfo appInfo = (AppInfo) object;
				if (appInfo.iconBitmap == null) {
					IconLoader.loadSync(appInfo);
					needRefresh = true;
				}
				appInfo.setLoading(true);
			}
			// Second pass clears the loading flag that the first pass set on every visible item.
			for (int i = start; i <= end; i++) {
				if (i < itemCount) {
					continue;
				}
				Object object = folderManagement.adapter.getItem(i - itemCount);
				AppInfo appInfo = (AppInfo) object;
				appInfo.setLoading(false);
			}
			if (needRefresh) {
				folderManagement.adapter.notifyDataSetChanged();
			}
		}
	}
}
