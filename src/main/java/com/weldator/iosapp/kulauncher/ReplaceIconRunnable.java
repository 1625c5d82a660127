/*
 * Puts a replacement item in the page's icon list at the folder's position, then notifies the
 * launcher. The notification is sent even when the folder is no longer in the list.
 */
package com.weldator.iosapp.kulauncher;

final class ReplaceIconRunnable implements Runnable {
    final SpringBoardPage page;
    final Folder item;
    final AppInfo replacement;

    ReplaceIconRunnable(SpringBoardPage page, Folder item, AppInfo replacement) {
        this.page = page;
        this.item = item;
        this.replacement = replacement;
    }

    @Override
    public final void run() {
        int idx;
        idx = this.page.icons.indexOf(this.item);
        if (idx >= 0) {
            this.page.icons.set(idx, this.replacement);
        }
        this.page.home.launcher.onFolderReplaced(this.item);
    }
}
