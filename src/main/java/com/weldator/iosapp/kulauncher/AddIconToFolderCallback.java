package com.weldator.iosapp.kulauncher;

import com.weldator.iosapp.kulauncher.PanelMover.DropCallback;
import com.weldator.iosapp.kulauncher.Home.HomeHelper;

final class AddIconToFolderCallback implements DropCallback {
	final HomeHelper folder;
	final Folder item;
	
    AddIconToFolderCallback(HomeHelper e, Folder i) {
        folder = e;
        item = i;
    }

    @Override
    public final void onItemDropped(final AppInfo newItem) {
        item.addItem(newItem);
        item.renderPreview(folder.home.screenLayout);
        item.pressState.onUpdate(folder.home.drawParams);
        if(folder.home.pendingIndex >= 0) {
            SpringBoardPage page = folder.home.getCurrentPage();
            page.pushIcons(folder.home.pendingIndex, page.getCount()-1, true);
            page.removeIcon(page.getCount()-1);
            folder.home.pendingIndex = -1;
        }
    }
}
