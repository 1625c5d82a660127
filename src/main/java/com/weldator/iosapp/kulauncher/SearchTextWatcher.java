package com.weldator.iosapp.kulauncher;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Restarts the search only when the normalized keyword differs from the one the result list
 * already holds. Edits that normalize to the same keyword change nothing.
 */
final class SearchTextWatcher implements TextWatcher {
    final Home home;

    SearchTextWatcher(Home home) {
        this.home = home;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        String typed = home.searchInput.getText();
        String keyword = Home.normalizeKeyword(typed);

        if (!keyword.equals(home.searchList.getKeyWord())) {
            // The older delayed start and any running task are dropped first, so only the newest
            // keyword can fill the list.
            if (home.pendingSearch != null) {
                home.pendingSearch.cancel();
                home.pendingSearch = null;
            }
            if (home.searchTask != null) {
                home.searchTask.cancel(false);
                home.searchTask = null;
            }
            if (keyword.length() != 0) {
                // Start the search only after typing has paused for 500 ms.
                home.pendingSearch = new DelayedRunnable(home.handler, 500,
                        new SearchRunnable(this, typed, keyword));
            } else {
                // An empty keyword hides and empties the result list and shows recent apps in its
                // place.
                SearchLayout sl = home.searchLayout;
                sl.searchList.setKeyWord(null);
                sl.searchList.setVisibility(View.GONE);
                sl.searchList.clearItems();
                sl.loadRecentApps();
                home.pageScroller.setIntenseModeEnabled(false);
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int count, int after) {
    }
}
