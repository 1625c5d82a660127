package com.weldator.iosapp.kulauncher;

import com.weldator.iosapp.kulauncher.PanelMover.DropCallback;
import com.weldator.iosapp.kulauncher.Home.HomeHelper;

final class AddIconAtEmptySlotCallback implements DropCallback {
	final HomeHelper folder;
	final SpringBoardPage page;
	final Runnable onDone;
	
    AddIconAtEmptySlotCallback(HomeHelper e, SpringBoardPage springBoardPage, Runnable r) {
        folder = e;
        page = springBoardPage;
        onDone = r;
    }

    @Override
	public final void onItemDropped(final AppInfo item) {
        int index = page.getIndexNull();
        int nonEmptyIconCount = index;
        if (nonEmptyIconCount == -1) {
            nonEmptyIconCount = page.getCount();
        }
        page.setNonFolderIcon(nonEmptyIconCount, item);
        folder.home.pendingIndex = -1;
        if (onDone != null) {
            onDone.run();
        }
    }
}
