package com.weldator.iosapp.kulauncher;

import android.view.View;
import android.view.animation.Animation;

import com.weldator.iosapp.kulauncher.Home.HomeHelper;

final class FolderOpenAnimationListener implements Animation.AnimationListener {
	final HomeHelper folder;
	
    FolderOpenAnimationListener(HomeHelper e) {
        folder = e;
    }

    @Override
	public final void onAnimationRepeat(Animation animation) {
    }

    @Override
	public final void onAnimationStart(Animation animation) {
    	folder.currentFloatingPage = folder.home.getCurrentFloatingPage();
    	JiggleState.animating = true;
        if (folder.currentFloatingPage != null) {
        	for (int i = 0; i < folder.home.floatingPages.getChildCount(); i++) {
        		folder.home.floatingPages.getChildAt(i).setVisibility(View.INVISIBLE);
        	}
            folder.currentFloatingPage.setVisibility(View.VISIBLE);
            folder.currentFloatingPage.animateIn(true, 400);
            folder.currentFloatingPage.invalidate();
        }
        folder.home.blurLayer.update();
    }

    @Override
	public final void onAnimationEnd(Animation animation) {
    	for (int i = 0; i < folder.home.floatingPages.getChildCount(); i++) {
    		folder.home.floatingPages.getChildAt(i).setVisibility(View.VISIBLE);
    	}
        folder.home.folderBackground.setVisibility(View.GONE);
        if (folder.currentFloatingPage != null) {
            folder.currentFloatingPage.animationTarget = null;
        }
        folder.home.contentView.invalidate();
        JiggleState.animating = false;
        if (!folder.home.modeController.isEditing()) {
            folder.home.searchContainer.setCanShowSearcher(true);
        }
    }
}
