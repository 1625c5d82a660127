/*
 * Defers icon work in the app-management list until scrolling stops: only a change to the idle
 * state calls ActivityAppManagement.loadVisibleIcons for the activity, so touch scrolls and flings
 * trigger nothing, and onScroll stays empty.
 */
package com.weldator.iosapp.kulauncher;

import android.widget.AbsListView;

final class AppManagementScrollListener implements AbsListView.OnScrollListener {

    final ActivityAppManagement activity;

    AppManagementScrollListener(ActivityAppManagement activity) {
        this.activity = activity;
    }

    @Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if(scrollState == SCROLL_STATE_IDLE) {
        	ActivityAppManagement.loadVisibleIcons(activity);
        }
    }
}
