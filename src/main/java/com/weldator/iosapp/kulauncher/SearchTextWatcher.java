package com.weldator.iosapp.kulauncher;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Home's watcher restarts the search only when the normalized keyword differs from the one the
 * result list already holds. Edits that normalize to the same keyword change nothing. SearchBar's
 * watcher shows its clear button while the field holds text.
 */
final class SearchTextWatcher implements TextWatcher {
    final Home home;
    final SearchBar searchBar;

    SearchTextWatcher(Home home) {
        this.home = home;
        this.searchBar = null;
    }

    SearchTextWatcher(SearchBar searchBar) {
        this.home = null;
        this.searchBar = searchBar;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        if (home == null) {
            return;
        }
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
                home.pageScrollView.setIntenseModeEnabled(false);
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (searchBar == null) {
            return;
        }
        // The "x" image shows only while the field holds text. Clearing the image leaves the
        // button view in place.
        if (charSequence.length() == 0) {
            searchBar.clearButton.setImageDrawable(null);
        } else {
            searchBar.clearButton.setImageResource(R.drawable.black_circle_x);
        }
    }
}
