package com.weldator.iosapp.kulauncher;

import com.weldator.iosapp.kulauncher.PanelMover.DropCallback;
import com.weldator.iosapp.kulauncher.Home.HomeHelper;

final class AddIconToFolderWithSlotCallback implements DropCallback {
	final HomeHelper folder;
	final Folder item;
	final SpringBoardPage page;
	
    AddIconToFolderWithSlotCallback(HomeHelper e, Folder i, SpringBoardPage p) {
        folder = e;
        item = i;
        page = p;
    }

    @Override
    public final void onItemDropped(final AppInfo newItem) {
        item.addItem(newItem);
        item.renderPreview(folder.home.screenLayout);
        item.pressState.onUpdate(folder.home.drawParams);
        int count = item.computeHeight(folder.home.screenLayout);
        ShrinkGrowEffect group =
                (ShrinkGrowEffect)item.pressState;
        group.startShrink(count, true, null);
        if(folder.home.pendingIndex >= 0) {
            page.pushIcons(folder.home.pendingIndex, page.getCount()-1, true);
            page.removeIcon(page.getCount()-1);
            folder.home.pendingIndex= -1;
            folder.home.dock.refresh();
        }
    }
}
