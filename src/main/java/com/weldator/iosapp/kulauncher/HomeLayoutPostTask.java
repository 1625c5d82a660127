/*
 * Calls the home activity's onPreviewClosed; HomeScrollAnimatorListener posts it when its scroll
 * animation ends.
 */
package com.weldator.iosapp.kulauncher;

final class HomeLayoutPostTask implements Runnable {
    final HomeScrollAnimatorListener listener;

    HomeLayoutPostTask(HomeScrollAnimatorListener listener) {
        this.listener = listener;
    }

    @Override
	public final void run() {
        listener.home.onPreviewClosed();
    }
}
