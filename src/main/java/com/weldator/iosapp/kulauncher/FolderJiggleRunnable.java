package com.weldator.iosapp.kulauncher;

/**
 * Starts a folder's own jiggle once its page has begun: the folder's jiggle picture is drawn anew
 * from its preview.
 */
final class FolderJiggleRunnable implements Runnable {
    final Home.FolderController home;
    final Folder folder;

    FolderJiggleRunnable(Home.FolderController home, Folder folder) {
        this.home = home;
        this.folder = folder;
    }

    @Override
    public final void run() {
        if (folder.pressState instanceof FloatingBitmapItem) {
            ((FloatingBitmapItem) folder.pressState).updateBitmap(home.launcher.drawParams, true);
            home.refreshPages();
        }
    }
}
