package com.weldator.iosapp.kulauncher;

import android.view.View;
import android.view.animation.Animation;

import com.weldator.iosapp.kulauncher.Home.HomeHelper;

final class FolderCloseAnimationListener implements Animation.AnimationListener {
	final HomeHelper folder;
	
    FolderCloseAnimationListener(HomeHelper e) {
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
        if (folder.closingFolder != null) {
            folder.closingFolder.folderCloseFlag = false;
            folder.closingFolder.clearItemScaleAnima();
            folder.closingFolder = null;
            folder.home.folderState = 0;

            SpringBoardPage page = folder.home.getCurrentPage();
            if (page != null) {
                page.setPauseJiggleForFolder(false);
            }
            folder.resumePages();

            folder.home.dock.hasOpenFolder = false;
            folder.home.dock.openFolder = null;
            folder.home.dock.setVisibility(View.VISIBLE);
            for (int i = 1; i <= folder.home.getPageCount(); i++) {
                View child = folder.home.getPage(i);
                if (child != null) {
                    child.postInvalidate();
                }
            }
        }
    }
}
