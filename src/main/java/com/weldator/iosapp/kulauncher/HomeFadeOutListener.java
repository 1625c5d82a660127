/*
 * Tracks a fade animation on the home activity: its start time goes to home.animationStartTime,
 * and at its end the preview panel is hidden, pageState returns to 0 and, where rotation is
 * enabled, the orientation is unlocked.
 */
package com.weldator.iosapp.kulauncher;

import android.content.pm.ActivityInfo;
import android.view.View;

import com.nineoldandroids.animation.Animator;

final class HomeFadeOutListener implements Animator.AnimatorListener {
    final Home home;

    HomeFadeOutListener(Home home) {
        this.home = home;
    }

    @Override
	public final void onAnimationCancel(Animator animation) {
    }

    @Override
	public final void onAnimationEnd(Animator animation) {
    	home.previewPanel.setVisibility(View.INVISIBLE);
        home.pageState = 0;
        
        if (home.screenLayout.rotationEnabled) {
			home.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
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
