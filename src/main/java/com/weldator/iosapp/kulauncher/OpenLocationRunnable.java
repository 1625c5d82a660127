/*
 * Locate step for an app on a workspace page. It scrolls to page screen / pageCapacity and passes
 * JiggleStartRunnable as the next step; with a pageCapacity of 10, screen 23 gives page 2.
 */
package com.weldator.iosapp.kulauncher;

final class OpenLocationRunnable implements Runnable {
    final SearchItemSelectedListener listener;
    final LauncherDatabase.ItemPlacement item;
    final SearchList.SearchItem result;

    OpenLocationRunnable(SearchItemSelectedListener listener, LauncherDatabase.ItemPlacement item, SearchList.SearchItem result) {
        this.listener = listener;
        this.item = item;
        this.result = result;
    }

    @Override
    public final void run() {
        Runnable chained = new JiggleStartRunnable(this);
        Home.scrollToScreen(listener.home, item.screen / ScreenLayout.pageCapacity, chained);
    }
}
