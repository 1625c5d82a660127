/*
 * Redraws pages 1 through getPageCount of the home reached through the listener, skipping null
 * pages; HomeScrollAnimatorListener posts it 100 ms after its animation ends.
 */
package com.weldator.iosapp.kulauncher;

final class HomeInvalidatePagesTask implements Runnable {
    final HomeScrollAnimatorListener listener;

    HomeInvalidatePagesTask(HomeScrollAnimatorListener listener) {
        this.listener = listener;
    }

    @Override
	public final void run() {
        // Invalidate every page
        final int pages = listener.home.getPageCount();
        for (int i = 1; i <= pages; i++) {
            final SpringBoardPage page = listener.home.getPage(i);
            if (page != null) page.invalidate();
        }
    }
}
