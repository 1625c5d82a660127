package com.weldator.iosapp.kulauncher;

/**
 * For a folder screen at or above pageCapacity: first scroll to that screen's page.
 * BringToFrontRunnable then opens the folder in its slot.
 */
final class ScrollToPageRunnable implements Runnable {
    final SearchItemSelectedListener listener;
    final int pageIndex;
    final LauncherDatabase.ItemPlacement item;
    final SearchList.SearchItem result;

    ScrollToPageRunnable(SearchItemSelectedListener listener, int pageIndex, LauncherDatabase.ItemPlacement item, SearchList.SearchItem result) {
        this.listener = listener;
        this.pageIndex = pageIndex;
        this.item = item;
        this.result = result;
    }

    @Override
    public final void run() {
        Runnable chained = new BringToFrontRunnable(this);
        Home.scrollToScreen(listener.home, pageIndex / ScreenLayout.pageCapacity, chained);
    }
}
