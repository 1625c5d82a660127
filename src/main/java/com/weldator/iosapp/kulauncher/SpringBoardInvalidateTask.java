/*
 * Redraws each existing home page: indices run from 1 through getPageCount inclusive, and any
 * index that yields a null page is skipped.
 */
package com.weldator.iosapp.kulauncher;

final class SpringBoardInvalidateTask implements Runnable {
    final Home home;

    SpringBoardInvalidateTask(Home home) {
        this.home = home;
    }

    @Override
	public final void run() {
        final int pages = home.getPageCount();
        for (int i = 1; i <= pages; i++) {
            final SpringBoardPage page = home.getPage(i);
            if (page != null) {
                page.invalidate();
            }
        }
    }
}
