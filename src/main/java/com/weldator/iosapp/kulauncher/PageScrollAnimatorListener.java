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
	public final void a(Animator animation) {
    }

    @Override
	public final void b(Animator animation) {
    	home.pageWidth = (int) (home.pageWidth * home.previewScale);
        home.scrollOffset = home.pageScrollView.getScrollX() - home.pageWidth * home.currentPage;
        home.pageState = 7;

        if(endAction != null) {
            endAction.run();
        }
    }

	@Override
	public final void c(Animator animation) {
		
	}

	@Override
	public final void d(Animator animation) {
		home.animationStartTime = System.currentTimeMillis();
	}
}
