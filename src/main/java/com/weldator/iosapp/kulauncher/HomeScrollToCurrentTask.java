/*
 * Calls scrollIntoPreview from the strip's current horizontal scroll, passing the page width as
 * both remaining arguments.
 */
package com.weldator.iosapp.kulauncher;

final class HomeScrollToCurrentTask implements Runnable {
	final Home home;

	HomeScrollToCurrentTask(Home home) {
		this.home = home;
	}

    @Override
    public final void run() {
        home.scrollIntoPreview(home.pageScrollView.getScrollX(), home.pageWidth, home.pageWidth);
    }
}
