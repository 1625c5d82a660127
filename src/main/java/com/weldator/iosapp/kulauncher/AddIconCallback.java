package com.weldator.iosapp.kulauncher;

import com.weldator.iosapp.kulauncher.DropHandler.OnIconDropListener;
import com.weldator.iosapp.kulauncher.Home.HomeHelper;

final class AddIconCallback implements OnIconDropListener {
	final SpringBoardPage page;
	final HomeHelper folder;
	
    AddIconCallback(HomeHelper e, SpringBoardPage springBoardPage) {
        folder = e;
        page = springBoardPage;
    }

    @Override
	public final void onIconDropped(final AppInfo item) {
        page.addNonFolderIcon(item);
        folder.onIconAdded();
    }
}
