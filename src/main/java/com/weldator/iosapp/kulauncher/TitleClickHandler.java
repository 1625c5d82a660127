/*
 * Folder title click listener that starts jiggle mode on the home screen, and does nothing when
 * the screen is already jiggling.
 */
package com.weldator.iosapp.kulauncher;

final class TitleClickHandler implements FolderTitleView.TitleClickListener {
    TitleClickHandler(final Home.HomeHelper home) {
        this.home = home;
    }

    @Override
    public final void onTitleClick() {
        if (!home.home.isJiggling()) {
            home.home.startJiggling();
        }
    }

    private final Home.HomeHelper home;
}
