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
        FolderInfo folderInfo = dispatcher.folder.home.store.createFolder(Home.resolveFolderKey(dispatcher.folder.home, dispatcher.folder.home.hoverHelper.target, item));
        folderInfo.justCreated = true;
        folderInfo.addItem(item);
        folderInfo.updateIcon(dispatcher.folder.home.iconSource);
        AppInfoBinder binder = new AppInfoBinder(dispatcher.folder.home.iconSource,folderInfo);
        folderInfo.bindTask = binder;
        page.setNonFolderIcon(index, folderInfo);
        dispatcher.folder.home.taskHelper.openFolder(index, false);
    }
}
