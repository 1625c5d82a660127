/*
 * Settles home state when its page-scroll animation ends, setting pageState to 7 and recording the
 * start time.
 */
package com.weldator.iosapp.kulauncher;

import com.nineoldandroids.animation.Animator;

final class PageScrollAnimatorListener implements Animator.AnimatorListener {
    final Home home;
    final Runnable endAction;

    PageScrollAnimatorListener(Home home) {
        this.home = home;
        endAction = null;
    }

    @Override
	public final void onAnimationCancel(Animator animation) {
    }

    @Override
	public final void onAnimationEnd(Animator animation) {
    	home.pageWidth = (int) (home.pageWidth * home.previewScale);
        // pageWidth is scaled first, so the offset uses the new width: 1080 at scale 0.5 gives
        // 540, and scrollX 1200 on page 2 leaves 1200 - 1080 = 120.
        home.scrollOffset = home.pageScrollView.getScrollX() - home.pageWidth * home.currentPage;
        home.pageState = 7;

        if(endAction != null) {
            endAction.run();
        }
    }

	@Override
	public final void onAnimationRepeat(Animator animation) {
		
	}

	@Override
	public final void onAnimationStart(Animator animation) {
		home.animationStartTime = System.currentTimeMillis();
	}
}
