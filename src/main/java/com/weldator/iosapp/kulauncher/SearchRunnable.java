/*
 * Debounced step that SearchTextWatcher posts once typing pauses. If the search layout is still
 * shown, it starts a SearchTask and keeps it in home.searchTask so a later edit can cancel it.
 */
package com.weldator.iosapp.kulauncher;

final class SearchRunnable implements Runnable {
    final SearchTextWatcher watcher;
    final String rawText;
    final String keyword;

    SearchRunnable(SearchTextWatcher watcher, String rawText, String keyword) {
        this.watcher = watcher;
        this.rawText = rawText;
        this.keyword = keyword;
    }

    @Override
    public final void run() {
        if (watcher.home.searchLayout.searchShown) {
            watcher.home.searchTask = new SearchTask(watcher.home,
                    watcher.home.searchList, watcher.home.iconLoader,
                    watcher.home.resourceCache, rawText, keyword);
            // The callback reveals the result list when the search starts.
            watcher.home.searchTask.callback = new SearchTaskCallback(this);
            watcher.home.searchTask.execute();
        }
    }
}
