/*
 * Brackets the folder animation with shared launcher state. On start it pins the page scroll,
 * prepares the animation, sets Home.folderAnimating, saves the home state into the helper and
 * shows the folder title. On end it clears the folder-open flag, sets folderState to 3, restarts
 * jiggling on every page when jiggle mode is on, lifts the jiggle pause and clears the animation
 * and folder-drag flags.
 */
package com.weldator.iosapp.kulauncher;

import android.view.animation.Animation;

final class FolderAnimationListener implements Animation.AnimationListener {
    FolderAnimationListener(final Home.HomeHelper home, final boolean clearDrag, final Folder folder) {
        this.home = home;
        this.clearDrag = clearDrag;
        this.folder = folder;
    }

    @Override
    public final void onAnimationEnd(final Animation animation) {
        home.springBoard.folderOpenFlag = false;
        home.home.folderState = 3;
        if (home.home.isJiggling()) {
            // Pages are numbered from 1 through getPageCount inclusive, so three pages give calls
            // for pages 1, 2 and 3.
            for (int i = 1; i <= home.home.getPageCount(); i++) {
                home.home.getPage(i).jiggle();
            }
        }
        home.springBoard.setPauseJiggleForFolder(false);
        Home.folderAnimating = false;
        Home.sFolderDragging = false;
        // clearDrag is fixed at construction and decides whether the panel mover's drag is dropped
        // as well.
        if (this.clearDrag) {
            home.home.panelMover.dragging = false;
            home.home.panelMover.draggedItem = null;
        }
    }

    @Override
    public final void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public final void onAnimationStart(final Animation animation) {
        // Keeps the current page in place under the folder, e.g. page 2 with width 480 at 960.
        home.home.pageScrollView.scrollTo(
                home.home.currentPage * home.home.pageWidth, 0);
        home.home.prepareFolderAnimation();
        Home.folderAnimating = true;
        Home.sFolderDragging = false;
        // The state is saved before the title is shown, so it reflects the screen as it was when
        // the animation began.
        home.savedState = home.home.saveState();
        home.home.folderView.showTitle(home.home.isJiggling(), folder);
        home.home.folderView.setTitleClickListener(home.titleClickListener);
    }

    private final Home.HomeHelper home;
    private final boolean clearDrag;
    private final Folder folder;
}
