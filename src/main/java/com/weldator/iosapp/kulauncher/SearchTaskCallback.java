/*
 * Makes the result list visible when a search starts, unless the search layout was closed after
 * the search was posted.
 */
package com.weldator.iosapp.kulauncher;

import android.view.View;

final class SearchTaskCallback implements SearchTask.SearchCallback {
    final SearchRunnable task;

    SearchTaskCallback(SearchRunnable task) {
        this.task = task;
    }

    @Override
    public final void onSearchStart() {
        if (task.watcher.home.searchLayout.searchShown) {
            task.watcher.home.searchList.setVisibility(View.VISIBLE);
        }
    }
}
