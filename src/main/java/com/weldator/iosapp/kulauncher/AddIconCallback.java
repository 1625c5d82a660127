package com.weldator.iosapp.kulauncher;

import com.weldator.iosapp.kulauncher.PanelMover.DropCallback;
import com.weldator.iosapp.kulauncher.Home.HomeHelper;

final class AddIconCallback implements DropCallback {
	final SpringBoardPage page;
	final HomeHelper folder;
	
    AddIconCallback(HomeHelper e, SpringBoardPage springBoardPage) {
        folder = e;
        page = springBoardPage;
    }

    @Override
	public final void onItemDropped(final AppInfo item) {
        page.addNonFolderIcon(item);
        folder.onIconAdded();
    }
}
