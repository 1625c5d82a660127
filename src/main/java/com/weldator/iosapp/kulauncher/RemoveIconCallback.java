package com.weldator.iosapp.kulauncher;

import android.content.Intent;

import com.weldator.iosapp.kulauncher.Home.HomeHelper;
import com.weldator.iosapp.kulauncher.dialog.ConfirmDialog;
import com.weldator.recommend.App;
import com.weldator.recommend.RecommendManager;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.locks.Lock;

final class RemoveIconCallback implements ConfirmDialog.OnConfirmListener {
	final HomeHelper folder;
	final ShortcutInfo item;
	
    RemoveIconCallback(HomeHelper e, ShortcutInfo info) {
        folder = e;
        item = info;
    }

    @Override
    public final void onConfirm() {
        if (!folder.home.dock.removeIcon(item)) {
            for (int pageNum = 1; pageNum < folder.home.pages.getChildCount() - 1; pageNum++) {
                final SpringBoardPage page = folder.home.getPage(pageNum);
                if (page.removeIcon(item)) {
                    break;
                }
            }
            for (int pageNum = 1; pageNum < folder.home.floatingPages.getChildCount() - 1; pageNum++) {
                final SpringBoardPage floatPage = folder.home.getFloatingPage(pageNum);
                floatPage.removeIcon(item);
            }
        }
        
        if (item.intent != null && 
        		"recommendAlone".equals(item.intent.getStringExtra("type"))){
    		Intent dummyIntent = item.intent;
    		dummyIntent.putExtra("recommendstate", 4);
    		folder.home.store.updateIntent(item.id, dummyIntent);
    		MobclickAgent.onEvent(folder.home, "recommend_delete_download");
    		
    		App appInfo = new App(item.label.toString(),dummyIntent.getStringExtra("recommendIconURL"),dummyIntent.getStringExtra("recommendDownloadURL"),
    				dummyIntent.getStringExtra("recommendPackageName"));
    		RecommendManager.sendStatusDelete(folder.home, appInfo);
            
        } else {
            ComponentStore store = folder.home.store;
            long id = item.id;
            Lock lock = store.itemsLock.writeLock();
            lock.lock();
            store.items.remove(id);
            lock.unlock();
            store.runAsync(new DeleteItemTask(store, id));
        }
        folder.home.iconCache.remove(item);
        item.onRemoved();
    }

    @Override
    public final void onCancel() {
    }
}
