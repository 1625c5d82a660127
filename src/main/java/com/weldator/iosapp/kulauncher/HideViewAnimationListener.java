package com.weldator.iosapp.kulauncher;

import android.view.View;
import android.view.animation.Animation;

import com.weldator.iosapp.kulauncher.Home.HomeHelper;

final class HideViewAnimationListener implements Animation.AnimationListener {
	final HomeHelper folder;
	
    HideViewAnimationListener(HomeHelper e) {
        folder = e;
    }

    @Override
	public final void onAnimationRepeat(Animation animation) {
    }

    @Override
	public final void onAnimationStart(Animation animation) {
    }

    @Override
	public final void onAnimationEnd(Animation animation) {
        folder.home.folderContainer.setVisibility(View.GONE);
    }
}
