package com.weldator.iosapp.kulauncher;

import android.content.Intent;

import com.weldator.iosapp.kulauncher.Home.HomeHelper;
import com.weldator.iosapp.kulauncher.dialog.ConfirmDialog;
import com.weldator.recommend.App;
import com.weldator.recommend.RecommendManager;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.locks.Lock;

final class RemoveIconCallback implements ConfirmDialog.ConfirmListener {
	final HomeHelper folder;
	final LauncherItem item;
	
    RemoveIconCallback(HomeHelper e, LauncherItem info) {
        folder = e;
        item = info;
    }

    @Override
    public final void onConfirm() {
        if (!folder.home.dock.removeIcon(item)) {
            for (int pageNum = 1; pageNum < folder.home.pageContainer.getChildCount() - 1; pageNum++) {
                final SpringBoardPage page = folder.home.getPage(pageNum);
                if (page.removeIcon(item)) {
                    break;
                }
            }
        }
        
        if (item.intent != null && 
        		"recommendAlone".equals(item.intent.getStringExtra("type"))){
    		Intent dummyIntent = item.intent;
    		dummyIntent.putExtra("recommendstate", 4);
    		folder.home.database.setShortcutIntent(item.itemId, dummyIntent);
    		MobclickAgent.onEvent(folder.home, "recommend_delete_download");
    		
    		App appInfo = new App(item.title.toString(),dummyIntent.getStringExtra("recommendIconURL"),dummyIntent.getStringExtra("recommendDownloadURL"),
    				dummyIntent.getStringExtra("recommendPackageName"));
    		RecommendManager.sendStatusDelete(folder.home, appInfo);
            
        } else {
            LauncherDatabase store = folder.home.database;
            long id = item.itemId;
            Lock lock = store.cacheLock.writeLock();
            lock.lock();
            store.shortcutRecords.delete(id);
            lock.unlock();
            store.enqueueTask(new ShortcutDeleteRunnable(store, id));
        }
        folder.home.drawParams.detachFrom(item);
        item.clearBitmaps();
    }

    @Override
    public final void onCancel() {
    }
}
