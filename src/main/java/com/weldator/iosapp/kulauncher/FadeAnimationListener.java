package com.weldator.iosapp.kulauncher;

import android.view.View;
import android.view.animation.Animation;

import com.weldator.iosapp.kulauncher.Home.HomeHelper;

final class FadeAnimationListener implements Animation.AnimationListener {
	final HomeHelper folder;
	
    FadeAnimationListener(HomeHelper e) {
        folder = e;
    }

    @Override
	public final void onAnimationRepeat(Animation animation) {
    }

    @Override
	public final void onAnimationStart(Animation animation) {
    	JiggleState.animating = true;
        folder.home.blurLayer.update();
    }

    @Override
	public final void onAnimationEnd(Animation animation) {
        folder.home.folderBackground.setVisibility(View.GONE);
        JiggleState.animating = false;
        if (!folder.home.modeController.isEditing()) {
            folder.home.searchContainer.setCanShowSearcher(true);
        }
    }
}
