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
                DragEffectBase bindTask = item.pressState;
                if (bindTask != null) {
                    if (item instanceof Folder) {
                        Folder info = (Folder)item;
                        if (bindTask instanceof FloatingBitmapItem) {
                            FloatingBitmapItem runnable = (FloatingBitmapItem)bindTask;
                            runnable.onUpdate(folder.home.drawParams);
                            ShrinkGrowEffect group = new ShrinkGrowEffect(info, runnable);
                            item.pressState = group;
                            group.startGrow(new NoopRunnable(this));
                            folder.begin();
                            folder.lastItem = info;
                        } else if (bindTask instanceof ShrinkGrowEffect) {
                            if (((ShrinkGrowEffect)bindTask).isGrown()) {
                                folder.home.dragEnabled = false;
                                folder.end();
                                folder.busy = true;
                                folder.busy = false;
                                info.addItem(null);
                                int iconPos = folder.home.dock.indexOf(info);
                                if (iconPos >= 0) {
                                    folder.openFolder(iconPos, true);
                                } else {
                                    folder.openFolder(folder.home.getCurrentPage().indexOf(info), false);
                                }
                            }
                        }
                    } else if (bindTask instanceof FloatingBitmapItem) {
                        FloatingBitmapItem runnable = (FloatingBitmapItem)bindTask;
                        runnable.onUpdate(folder.home.drawParams);
                        ShrinkGrowEffect group = new ShrinkGrowEffect(item, runnable);
                        item.pressState = group;
                        group.startGrow(new ShowIconRunnable(this, folder.taskType, item));
                        folder.begin();
                        folder.lastItem = item;
                    } else if (bindTask instanceof ShrinkGrowEffect) {
                        if (((ShrinkGrowEffect)bindTask).isGrown()) {
                            folder.home.dragEnabled = false;
                            if (folder.isActive()) {
                                folder.end();
                            }
                            folder.busy = true;
                            ((ShrinkGrowEffect)bindTask).startShrink(0, true,
                                    new PlaceInstalledIconRunnable(this, item));
                        }
                    }
                }
                break;
            }
            case 4:
            case 5: {
                boolean paused = (folder.taskType == 4);
                folder.folderTask.enabled = paused;
                folder.folderTask.onDone = new DelayedAppRunnable(this, folder.taskType);
                folder.folderTask.run();
                break;
            }
            default: {
                folder.taskArgs = null;
            }
        }
    }
}
