package com.weldator.iosapp.kulauncher;

import android.view.animation.Animation;

final class FolderAnimationListener implements Animation.AnimationListener {
    FolderAnimationListener(final Home.HomeHelper home, final boolean clearDrag, final FolderInfo folder) {
        this.home = home;
        this.clearDrag = clearDrag;
        this.folder = folder;
    }

    @Override
    public final void onAnimationEnd(final Animation animation) {
        // Clears the flags set in onAnimationStart; the drag state is dropped only when clearDrag
        // was passed in.
        home.springBoard.folderOpenFlag = false;
        home.homeActivity.folderState = 3;
        // Every page jiggles again only when jiggle mode is on.
        if (home.homeActivity.jiggleController.isJiggling()) {
            for (int i = 0; i < home.homeActivity.pageContainer.getChildCount(); i++) {
                ((SpringBoardPage)home.homeActivity.pageContainer.getChildAt(i)).jiggle();
            }
        }
        home.springBoard.setPauseJiggleForFolder(false);
        JiggleState.folderAnimating = false;
        JiggleState.folderDragging = false;
        if (this.clearDrag) {
            home.homeActivity.dragController.dragging = false;
            home.homeActivity.dragController.dragInfo = null;
        }
    }

    @Override
    public final void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public final void onAnimationStart(final Animation animation) {
        // Scrolls to one page width past the current page, e.g. page 2 with width 480 scrolls to
        // 1440.
        home.homeActivity.scrollContainer.scrollTo(
                (home.homeActivity.springBoardState.currentPage + 1) * home.homeActivity.layoutConfig.pageWidth, 0);
        home.homeActivity.prepareFolderAnimation();
        JiggleState.folderAnimating = true;
        JiggleState.folderDragging = false;
        // State is saved before the folder view is bound, so it is taken before the folder content
        // is shown.
        home.savedState = home.homeActivity.saveState();
        home.homeActivity.folderView.bind(home.homeActivity.jiggleController.isJiggling(), folder);
        home.homeActivity.folderView.setTitleClickListener(home.titleClickListener);
    }

    private final Home.HomeHelper home;
    private final boolean clearDrag;
    private final FolderInfo folder;
}
