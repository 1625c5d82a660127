package com.weldator.iosapp.kulauncher;

import android.view.animation.Animation;

public final class HomeAnimationListener implements Animation.AnimationListener {
	final Home home;
	public HomeAnimationListener (Home hm) {
		home = hm;
	}
	
	@Override
	public final void onAnimationStart(Animation arg0) {
	}
	
	@Override
	public final void onAnimationRepeat(Animation arg0) {
	}
	
	@Override
	public final void onAnimationEnd(Animation animation) {
		home.onAnimationComplete();
	}
}
