/*
 * Lists the installed activities that can create a shortcut, and places the shortcut one of them
 * returns on the home screen. onCreate fills the list through loadInstalledShortcuts. Each item's
 * tag holds an explicit shortcut-creation intent for the click listener to use. onActivityResult
 * handles request code 0 by saving the returned shortcut in Home's database and adding it to Home.
 */
package com.weldator.iosapp.kulauncher;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.List;
import java.util.Vector;

public class ActivityShortcutManagement extends BaseListActivity<IconItem> {
	private AdapterView.OnItemClickListener itemClickListener = new ShortcutManagementItemClickListener(this);
	
	/**
	 * Queries the activities that answer ACTION_CREATE_SHORTCUT in the default category and
	 * appends one item per match to v, with its icon and label. The tag is an explicit intent
	 * naming that activity's package and class, so it starts that one activity and not a chooser.
	 */
	private void loadInstalledShortcuts(Vector<IconItem> v) {
		PackageManager pm = getPackageManager();
		Intent intent = new Intent(Intent.ACTION_CREATE_SHORTCUT, null);  
        intent.addCategory(Intent.CATEGORY_DEFAULT);
		List<ResolveInfo> shortcuts = pm.queryIntentActivities(intent, 0);
		for(ResolveInfo ri : shortcuts) {
			DrawableIconInfo item = new DrawableIconInfo();
			item.drawable = ri.loadIcon(pm);
			item.title = ri.loadLabel(pm).toString();
			String appName = ri.activityInfo.applicationInfo.packageName;
			String className = ri.activityInfo.name;
			Intent shortcutIntent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
			shortcutIntent.addCategory(Intent.CATEGORY_DEFAULT);
			shortcutIntent.setComponent(new ComponentName(appName, className));
			item.tag = shortcutIntent;
			v.add(item);
		}
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Home home = LauncherApplication.getInstance().getHome();
		// Without a Home instance the result is dropped, and super is not called for any request
		// code.
		if (home == null) return;
		
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK && data != null) {
                	InstallShortcutInfo info = InstallShortcutInfo.fromInstallIntent(data);
                	if (info != null) {
                		// addShortcut returns the stored row. Its itemId is then read back with
                		// the current screen layout to get the AppInfo that Home shows.
                		AppInfo itm = (AppInfo) home.database.getShortcutItem(home.database.addShortcut(info.name, info.icon, info.intent).itemId, home.screenLayout);
                        home.addApp(itm);
                    	Toast.makeText(this, String.format(getString(R.string.message_shortcut_created), info.name), Toast.LENGTH_SHORT).show();
                	}
                }
        break;
        default:
            	super.onActivityResult(requestCode, resultCode, data);
            break;
        }
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Mode defaults to 1. Any other value leaves the list empty and sets no click listener.
		int mode = getIntent().getIntExtra("mode", 1);
		Vector<IconItem> list = new Vector<IconItem>();
		
		switch (mode) {
		case 1:
			loadInstalledShortcuts(list);
			listView.setOnItemClickListener(itemClickListener);
		    break;
		}
	    adapter = new AppListAdapter<IconItem>(this, model, list);
	    listView.setAdapter(adapter);
	}
}
