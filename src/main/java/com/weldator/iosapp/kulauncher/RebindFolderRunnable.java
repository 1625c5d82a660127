package com.weldator.iosapp.kulauncher;

import com.weldator.iosapp.kulauncher.Home.HomeHelper;

final class RebindFolderRunnable implements Runnable {
	final HomeHelper folder;
	final Folder item;
	
    RebindFolderRunnable(HomeHelper e, Folder i) {
        folder = e;
        item = i;
    }

    @Override
	public final void run() {
        if (item.pressState != null && item.pressState instanceof FloatingBitmapItem) {
            FloatingBitmapItem infoBinder = (FloatingBitmapItem)
                    item.pressState;
            ShrinkGrowEffect group =
                    new ShrinkGrowEffect(item, infoBinder);
            item.pressState = group;
            group.startShrink(item.computeHeight(folder.home.screenLayout), true, null);
        }
    }
}
