package com.weldator.iosapp.kulauncher;

import com.weldator.iosapp.kulauncher.Home.HomeHelper;

final class TaskDispatchRunnable implements Runnable {
	final Home home;
	final HomeHelper folder;
	
	TaskDispatchRunnable(HomeHelper h, Home home) {
		folder = h;
		this.home = home;
	}
	
    @Override
    public final void run() {
    	folder.pendingTask = null;

        switch (folder.taskType) {
            case 0: {
                SpringBoardPage page = ((SpringBoardPage)folder.taskArgs[0]);
                int pos = (Integer)folder.taskArgs[2];
                page.pushIcons((Integer)folder.taskArgs[1], pos, true);
                folder.home.pendingIndex = pos;
                break;
            }
            case 1:
            case 2: {
                boolean floating = (folder.taskType == 1);
                folder.folderTask.enabled = floating;
                folder.folderTask.onDone = new DelayedPageRunnable(this, folder.taskType);
                folder.folderTask.run();
                break;
            }
            case 3: {
                AppInfo item = (AppInfo)folder.taskArgs[0];
                BindTask bindTask = item.bindTask;
                if (bindTask != null) {
                    if (item instanceof FolderInfo) {
                        FolderInfo info = (FolderInfo)item;
                        if (bindTask instanceof AppInfoBinder) {
                            AppInfoBinder runnable = (AppInfoBinder)bindTask;
                            runnable.setIconCache(folder.home.iconCache);
                            IconGroup group = new IconGroup(info, runnable);
                            item.bindTask = group;
                            group.start(new NoopRunnable(this));
                            folder.home.hoverHelper.begin();
                            folder.lastItem = info;
                        } else if (bindTask instanceof IconGroup) {
                            if (((IconGroup)bindTask).isComplete()) {
                                folder.home.dragEnabled = false;
                                folder.home.hoverHelper.end();
                                folder.busy = true;
                                folder.busy = false;
                                info.addItem(null);
                                int iconPos = folder.home.dock.indexOf(info);
                                if (iconPos >= 0) {
                                    folder.home.taskHelper.openFolder(iconPos, true);
                                } else {
                                    folder.home.taskHelper.openFolder(folder.home.getCurrentPage().indexOf(info), false);
                                }
                            }
                        }
                    } else if (bindTask instanceof AppInfoBinder) {
                        AppInfoBinder runnable = (AppInfoBinder)bindTask;
                        runnable.setIconCache(folder.home.iconCache);
                        IconGroup group = new IconGroup(item, runnable);
                        item.bindTask = group;
                        group.start(new ShowIconRunnable(this, folder.taskType, item));
                        folder.home.hoverHelper.begin();
                        folder.lastItem = item;
                    } else if (bindTask instanceof IconGroup) {
                        if (((IconGroup)bindTask).isComplete()) {
                            folder.home.dragEnabled = false;
                            if (folder.home.hoverHelper != null && folder.home.hoverHelper.isActive()) {
                                folder.home.hoverHelper.end();
                            }
                            folder.busy = true;
                            ((IconGroup)bindTask).start(0, true,
                                    new PlaceInstalledIconRunnable(this, item));
                        }
                    }
                }
                break;
            }
            case 4:
            case 5: {
                boolean paused = (folder.taskType == 4);
                folder.entryTask.enabled = paused;
                folder.entryTask.onDone = new DelayedAppRunnable(this, folder.taskType);
                folder.entryTask.run();
                break;
            }
            default: {
                folder.taskArgs = null;
            }
        }
    }
}
