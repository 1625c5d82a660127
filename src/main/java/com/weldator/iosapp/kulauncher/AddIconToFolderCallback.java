package com.weldator.iosapp.kulauncher;

import com.weldator.iosapp.kulauncher.DropHandler.OnIconDropListener;
import com.weldator.iosapp.kulauncher.Home.HomeHelper;

final class AddIconToFolderCallback implements OnIconDropListener {
	final HomeHelper folder;
	final FolderInfo item;
	
    AddIconToFolderCallback(HomeHelper e, FolderInfo i) {
        folder = e;
        item = i;
    }

    @Override
    public final void onIconDropped(final AppInfo newItem) {
        item.addItem(newItem);
        item.updateIcon(folder.home.iconSource);
        item.bindTask.setIconCache(folder.home.iconCache);
        if(folder.home.pendingIndex >= 0) {
            SpringBoardPage page = folder.home.getCurrentPage();
            page.pushIcons(folder.home.pendingIndex, page.getCount()-1, true);
            page.removeIcon(page.getCount()-1);
            folder.home.pendingIndex = -1;
        }
    }
}
