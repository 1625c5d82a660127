package com.weldator.iosapp.kulauncher;

import com.weldator.iosapp.kulauncher.DropHandler.OnIconDropListener;
import com.weldator.iosapp.kulauncher.Home.HomeHelper;

final class AddIconToFolderWithSlotCallback implements OnIconDropListener {
	final HomeHelper folder;
	final FolderInfo item;
	final SpringBoardPage page;
	
    AddIconToFolderWithSlotCallback(HomeHelper e, FolderInfo i, SpringBoardPage p) {
        folder = e;
        item = i;
        page = p;
    }

    @Override
    public final void onIconDropped(final AppInfo newItem) {
        item.addItem(newItem);
        item.updateIcon(folder.home.iconSource);
        item.bindTask.setIconCache(folder.home.iconCache);
        int count = item.countItems(folder.home.iconSource);
        IconGroup group =
                (IconGroup)item.bindTask;
        group.start(count, true, null);
        if(folder.home.pendingIndex >= 0) {
            page.pushIcons(folder.home.pendingIndex, page.getCount()-1, true);
            page.removeIcon(page.getCount()-1);
            folder.home.pendingIndex= -1;
            folder.home.dock.refresh();
        }
    }
}
