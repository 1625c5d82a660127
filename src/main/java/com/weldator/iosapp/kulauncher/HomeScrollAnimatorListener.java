/*
 * Restores the full-size page state when its scroll animation ends: pageWidth goes back to the
 * root view's width, pageState and scrollOffset to 0, and search may show again; the start time
 * goes to home.animationStartTime.
 */
package com.weldator.iosapp.kulauncher;

import com.nineoldandroids.animation.Animator;

final class HomeScrollAnimatorListener implements Animator.AnimatorListener {
    final Home home;

    HomeScrollAnimatorListener(Home home) {
        this.home = home;
    }

    @Override
	public final void onAnimationCancel(Animator animation) {
    }

    @Override
	public final void onAnimationEnd(Animator animation) {
    	home.pageWidth = home.rootView.getWidth();
    	home.pageState = 0;
    	home.searchBar.setCanShowSearcher(true);
    	home.scrollOffset = 0;

        // onPreviewClosed runs on the next handler turn, and every page is invalidated 100 ms
        // later.
        home.handler.post(new HomeLayoutPostTask(this));
        home.handler.postDelayed(new HomeInvalidatePagesTask(this), 100);
    }

	@Override
	public final void onAnimationRepeat(Animator animation) {
		
	}

	@Override
	public final void onAnimationStart(Animator animation) {
		home.animationStartTime = System.currentTimeMillis();
	}
}
