package com.weldator.iosapp.kulauncher;

final class PlaceInstalledIconRunnable implements Runnable {
	final TaskDispatchRunnable dispatcher;
	final AppInfo item;
	
	PlaceInstalledIconRunnable(TaskDispatchRunnable my, AppInfo i) {
		dispatcher = my;
		item = i;
	}
	
    @Override
    public final void run() {
        dispatcher.folder.busy = false;
        int pageNum = dispatcher.folder.home.getCurrentPageIndex();
        SpringBoardPage page = dispatcher.folder.home.getPage(pageNum);
        int index = page.indexOf(item);
        Folder folderInfo = dispatcher.folder.home.database.addFolder(Home.resolveFolderKey(dispatcher.folder.home, dispatcher.folder.target, item));
        folderInfo.justCreated = true;
        folderInfo.addItem(item);
        folderInfo.renderPreview(dispatcher.folder.home.screenLayout);
        FloatingBitmapItem binder = new FloatingBitmapItem(dispatcher.folder.home.screenLayout,folderInfo);
        folderInfo.pressState = binder;
        page.setNonFolderIcon(index, folderInfo);
        dispatcher.folder.openFolder(index, false);
    }
}
