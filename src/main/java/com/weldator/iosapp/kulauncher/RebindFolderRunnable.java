package com.weldator.iosapp.kulauncher;

import com.weldator.iosapp.kulauncher.Home.HomeHelper;

final class RebindFolderRunnable implements Runnable {
	final HomeHelper folder;
	final FolderInfo item;
	
    RebindFolderRunnable(HomeHelper e, FolderInfo i) {
        folder = e;
        item = i;
    }

    @Override
	public final void run() {
        if (item.bindTask != null && item.bindTask instanceof AppInfoBinder) {
            AppInfoBinder infoBinder = (AppInfoBinder)
                    item.bindTask;
            IconGroup group =
                    new IconGroup(item, infoBinder);
            item.bindTask = group;
            group.start(item.countItems(folder.home.iconSource), true, null);
        }
    }
}
