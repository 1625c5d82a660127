/*
 * Keeps page back buffers in step with scrolling, acting only when the page under scrollX changes.
 * lastPage is a one-element array, so the last page seen lasts across calls and is shared with the
 * creator. Nothing happens while LauncherApplication.debugEnabled is set.
 */
package com.weldator.iosapp.kulauncher;

final class PageScrollListener implements Home.OnPageScrolledListener {
    final Home home;
    final int[] lastPage;

    PageScrollListener(Home home, int[] lastPage) {
        this.home = home;
        this.lastPage = lastPage;
    }

    @Override
    public final void onPageScrolled(int scrollX) {
        if (!LauncherApplication.debugEnabled) {
            // scrollX 1500 with pageWidth 480 is page 3, so page 5 is released and page 2
            // prepared.
            int currentPage = scrollX / home.pageWidth;
            if (currentPage != lastPage[0]) {
                int visiblePage2 = currentPage - 1;
                int visiblePage1 = currentPage + 2;

                // Free the buffer of the page two ahead, prepare the previous one.
                if (visiblePage1 < home.pageContainer.getChildCount() - 1) {
                    SpringBoardPage page = home.getPage(visiblePage1);
                    page.releaseBackBuffer();
                }

                if (!LauncherApplication.debugEnabled && visiblePage2 > 0) {
                    SpringBoardPage page = home.getPage(visiblePage2);
                    page.drawBackBufferInBackground();
                }

                lastPage[0] = currentPage;
            }
        }
    }
}
