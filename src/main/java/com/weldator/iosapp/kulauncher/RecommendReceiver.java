package com.weldator.iosapp.kulauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

import com.ad.yhb.ShuffleMainActivity;
import com.weldator.iosapp.kulauncher.config.AppSettings;
import com.weldator.recommend.App;
import com.weldator.recommend.RecommendManager;
import com.weldator.recommend.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Vector;

final class RecommendReceiver extends BroadcastReceiver {
	final Home home;

    RecommendReceiver(Home home) {
        this.home = home;
    }

    @Override
	public final void onReceive(final Context context, final Intent intent) {
        String action = intent.getAction();
        
        if(action.equals("com.weldator.iosapp.recommend_list_update")) {
        	boolean on = PreferenceUtil.getBoolean(home, "show_recommend_and_shuffle", true);
        	if(!on){
        		return;
        	}
        	
        	MobclickAgent.onEvent(home, "evt_add_initial_recommend");
        	boolean isSmallIcon = Util.popupEnabled;
        	Vector<App> appVector = RecommendManager.getApps(Util.popupEnabled);
        	if ((appVector.size() == 0) && !isSmallIcon) {
                isSmallIcon = true;
        		appVector = RecommendManager.getApps(isSmallIcon);
			}
        	
        	int amount = 0;
        	for (Long id : home.database.getShortcutIds()) {
                LauncherItem item = home.database.getShortcutItem(id, home.screenLayout);
                if (item != null) {
                	Intent intent2 = (Intent) item.intent;
                	if ("recommendAlone".equals(intent2.getStringExtra("type"))) {
                        int state = intent2.getIntExtra("recommendstate", 0);
                		if (!AppSettings.trackRecommendState || (AppSettings.trackRecommendState && state == 0)) {
							amount++;
						}
                		
                		String pkgName = intent2.getStringExtra("recommendPackageName");
                		for (int idx = 0; idx < appVector.size(); idx++) {
							App app = appVector.get(idx);
                    		if (pkgName.equals(app.getPackagename())) {
                    			appVector.remove(idx--);
                    		} else if (app.getPackagename().equals(home.getString(R.string.icontrol_pkg1))) {
                    			if (com.weldator.iosapp.kulauncher.utilities.Util.isPackageInstalled(home, home.getString(R.string.icontrol_pkg1)) 
                    					|| com.weldator.iosapp.kulauncher.utilities.Util.isPackageInstalled(home, home.getString(R.string.icontrol_pkg2))) {
                    				appVector.remove(idx--);
                    			}
                    		} else if (com.weldator.iosapp.kulauncher.utilities.Util.isPackageInstalled(home, app.getPackagename())) {
                    			appVector.remove(idx--);
                    		}
						}
                	}
                }
            }

        	for (int i = 0; i < appVector.size() && i < (4 - amount); ++i) {
                App recommendApp = appVector.get(i);
                home.addRecommendShortcut(recommendApp.getDownloadUrl(), recommendApp.getPackagename(), recommendApp.getName(), recommendApp.getIcon(home), recommendApp.getIconUrl(), isSmallIcon);
            	MobclickAgent.onEvent(home, "evt_add_initial_recommend_item");
            }
        	
        	Intent shuffleIntent = new Intent(ShuffleMainActivity.shuffleAction, null);
        	shuffleIntent.setPackage(home.getPackageName());
            PackageManager packageManager = home.getPackageManager();
            List<ResolveInfo> li = packageManager.queryIntentActivities(shuffleIntent, 0);
            Vector<AppInfo> appInfoVector = home.getAllApps(true, true);
            for (ResolveInfo resolveInfo : li) {
            	AppInfo shuffleApp = home.createAppInfo(resolveInfo, packageManager, true, true);
            	
                boolean isPreInstalled = false;
            	for (AppInfo appInfo : appInfoVector) {
                 	if (appInfo.equals(shuffleApp)) {
                 		isPreInstalled = true;
                 		break;
                 	}
                }
                if(isPreInstalled) return;
                
            	if (home.floatingMode.isEnabled()) {
                	shuffleApp.pressState = new FloatingBitmapItem(home.screenLayout, shuffleApp);
                }
            	home.addApp(shuffleApp);
            }
        }
        else if (action.equals("com.weldator.ioslauncher.ACTION_ADD_RECOMMEND_APP")) {
        	String downloadUrl = intent.getStringExtra("downloadUrl");
			String packageName = intent.getStringExtra("packagename");
			String name = intent.getStringExtra("gamename");
			Bitmap iconBitmap = (Bitmap) intent.getParcelableExtra("android.intent.extra.shortcut.ICON");
			
			home.addRecommendShortcut(downloadUrl, packageName, name, iconBitmap, null, true);
        }
    }
}
