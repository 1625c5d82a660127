/*
 * Locate step for an app inside a dock folder, posted 500 ms after the folder opens. It scrolls to
 * item.screen as given, without dividing by pageCapacity, and passes FolderJiggleStartRunnable as
 * the next step.
 */
package com.weldator.iosapp.kulauncher;

final class OpenLocationRunnable2 implements Runnable {
    final SearchItemSelectedListener listener;
    final LauncherDatabase.ItemPlacement item;
    final SearchList.SearchItem result;

    OpenLocationRunnable2(SearchItemSelectedListener listener, LauncherDatabase.ItemPlacement item, SearchList.SearchItem result) {
        this.listener = listener;
        this.item = item;
        this.result = result;
    }

    @Override
    public final void run() {
        Runnable chained = new FolderJiggleStartRunnable(this);
        Home.scrollToScreenAndWait(listener.home, item.screen, chained);
    }
}
