/*
 * Listens to the result list's scrolling only to hide the search keyboard on a drag.
 */
package com.weldator.iosapp.kulauncher;

import android.widget.AbsListView;

final class SearchScrollListener implements AbsListView.OnScrollListener {
    final Home home;

    SearchScrollListener(Home home) {
        this.home = home;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // The keyboard hides when the user drags the list.
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            home.searchInput.hideKeyboard();
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
