/*
 * Shows a grid of hidden apps and lets the user launch them, toggle a stored lock flag, and choose
 * more apps to hide in a dialog. The hidden apps are the unplaced components in the launcher
 * database that still resolve to an installed activity. onResume reads the lock flag from
 * preferences and rebuilds hiddenApps from the database. onClick either flips and saves the flag,
 * or builds a dialog whose grid lists the current hidden apps first and the filtered installed
 * apps after them. The dialog's item, OK and Cancel listeners each get this activity, whose
 * selectedApps, candidateApps and selectAdapter fields clearSelection resets. A package-removed
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.weldator.iosapp.kulauncher.hiddenapps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldator.iosapp.kulauncher.Home;
import com.weldator.iosapp.kulauncher.LauncherApplication;
import com.weldator.iosapp.kulauncher.AppInfo;
import com.weldator.iosapp.kulauncher.PreferenceUtil;
import com.weldator.iosapp.kulauncher.LauncherDatabase;
import com.weldator.iosapp.kulauncher.IconLoader;
import com.weldator.iosapp.kulauncher.LauncherItem;
import com.weldator.iosapp.kulauncher.R;

import java.util.Vector;

public class AppsToHidden extends Activity implements OnClickListener, OnItemClickListener {
	
	public static final String PREFERENCE_NAME = "apps_to_hidden";
	/**
	 * Used both as the starting value of lockEnabled and as the fallback when the preference has
	 * not been stored yet.
	 */
	public static final boolean DEAFULT_VALUE = true;
	Home launcher;
	LayoutInflater inflater;
	
    private boolean lockEnabled = DEAFULT_VALUE; 
    private Button lockButton;
    private Button addButton;
    private GridView gridView;
    BaseAdapter selectAdapter;
    private Vector<AppInfo> installedApps;
    HiddenAppsAdapter hiddenAdapter;
    /**
     * Replaced by a new vector in reloadHiddenApps rather than reused, so readers must go through
     * this field each time instead of holding the old reference.
     */
    Vector<AppInfo> hiddenApps = new Vector<AppInfo>();
    Vector<AppInfo> selectableApps = new Vector<AppInfo>();
    Vector<AppInfo> selectedApps = new Vector<AppInfo>();
    Vector<AppInfo> candidateApps = new Vector<AppInfo>();
    boolean dirty = false;
    
    /**
     * Gets this activity; onCreate registers it and onDestroy unregisters it, and that pairing
     * must be kept.
     */
    BroadcastReceiver packageRemovedReceiver = new HiddenAppsReceiver(this);

    // Drops the selection dialog's adapter and its pending selections.
    static void clearSelection(AppsToHidden hidden) {
        hidden.selectAdapter = null;
        hidden.selectedApps.clear();
        hidden.candidateApps.clear();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_hidden);
        // reloadHiddenApps and loadSelectableApps both dereference launcher, so the application
        // must already hold a Home when this activity is created.
        launcher = ((LauncherApplication) this.getApplication()).getHome();
        inflater = (LayoutInflater) LayoutInflater.from(this);
        
        lockButton = (Button) findViewById(R.id.btn_set_lock);
        addButton = (Button) findViewById(R.id.btn_add_hidden_apps);
        lockButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        
        gridView = (GridView) findViewById(R.id.hidden_apps_grid_view);
        hiddenAdapter = new HiddenAppsAdapter();
        gridView.setAdapter(hiddenAdapter);
        gridView.setOnItemClickListener(this);
        
        //注册软件卸载广播.
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        this.registerReceiver(packageRemovedReceiver, packageFilter);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
        // Read again on every resume so a value changed elsewhere is shown; it is true when
        // nothing is stored.
        lockEnabled = PreferenceUtil.getBoolean(this, PREFERENCE_NAME, DEAFULT_VALUE);
        updateLockButton();
        // The hidden list is rebuilt on every resume, for example after returning from a launched
        // app.
        reloadHiddenApps();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	hiddenApps.clear();
    	selectableApps.clear();
    	// Pairs with registerReceiver in onCreate; unregistering a receiver that is not registered
    	// throws IllegalArgumentException.
    	this.unregisterReceiver(packageRemovedReceiver);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_set_lock:
			lockEnabled = !lockEnabled;
			// Saved right away, so the next onResume reads back the same state.
			PreferenceUtil.putBoolean(this, PREFERENCE_NAME, lockEnabled);
			updateLockButton();
			break;
		case R.id.btn_add_hidden_apps:
            // 创建构建器  
            AlertDialog.Builder builder = new AlertDialog.Builder(this);  
              
            builder.setTitle(R.string.apps_hidden_select_app);  
              
            // 获取布局  
            View view = LayoutInflater.from(this).inflate(R.layout.apps_select_gridview, null);  
            // 查找布局中的数据  
            GridView gridview = (GridView) view.findViewById(R.id.apps_select_gridview);
	        // The selectable list is rebuilt each time the dialog opens, which resets the selected
	        // flags on installed apps.
	        loadSelectableApps();
	        this.selectAdapter = new SelectAppsAdapter();
	        
	        gridview.setAdapter(this.selectAdapter);
	        // Dialog item clicks go to a separate listener that gets this activity, not to this
	        // class's onItemClick, which serves only the hidden-apps grid.
	        gridview.setOnItemClickListener(new HiddenAppsItemClickListener(this));
	        
              
            builder.setView(view);  
            builder.setPositiveButton(android.R.string.ok, new ApplyHiddenChangesListener(this));
            builder.setNegativeButton(android.R.string.cancel, new CancelHiddenChangesListener(this));
            builder.create();
            builder.show();
			
			break;
		default:
			break;
		}
	}

	/**
	 * Lock drawable when lockEnabled is true, unlock drawable when it is false.
	 */
	private void updateLockButton() {
		if (lockEnabled) {
			lockButton.setBackgroundResource(R.drawable.cp_btn_lockscreen);
		} else {
			lockButton.setBackgroundResource(R.drawable.cp_btn_unlockscreen);			
		}
	}
	
    /**
     * Fills selectableApps with the hidden apps first, which keep the hidden and selected flags
     * set by reloadHiddenApps, then each installed app that passes the filter, reset to not hidden
     * and not selected. For example, 2 hidden apps and 10 installed apps with 1 filtered give 11
     * entries, with the hidden ones at positions 0 and 1.
     */
    private void loadSelectableApps() {
        installedApps = launcher.getAllApps(true, true);
        selectableApps.clear();

        if (hiddenApps != null) {
            for (AppInfo info : hiddenApps) {
                selectableApps.add(info);
            }
        }
        

        for (AppInfo info : installedApps) {
	    	String packageName = info.getPackageName();
	    	String className = info.getClassName();
	    	boolean filtered = false;
	    	// Skips LauncherItem instances, two named activity classes, and classes in this app's
	    	// own package whose names contain RecommendActivity or EmbedBrowserActivity.
	    	if (info instanceof LauncherItem) {
	    		filtered = true;
	    	} else if (className.equals("com.weldator.themestore.activity.ThemeActivity")) {
	    		filtered = true;
	    	} else if (className.equals(
	    			"com.weldator.iosapp.kulauncher.activity.SettingsActivity4Launcher")) {
	    		filtered = true;
	    	} else if (packageName != null && className != null && packageName
	    			.equals(this.getPackageName())) {
	    		if (className.contains("RecommendActivity") 
	    				|| className.contains("EmbedBrowserActivity")) {
	    			filtered = true;
	    		}
	    	}
	    	if (!filtered) {
	    		info.hidden = false;
	    		info.selected = false;
	    		// Icons are loaded synchronously, and only when missing, so reopening the dialog
	    		// reuses bitmaps already loaded.
	    		if (info.iconBitmap == null) {
	    			IconLoader.loadSync(info);
	    		}
	            selectableApps.add(info);
	    	}
        }
    }

    /**
     * Reads the hiddenApps field on every call, so it follows the new vector set in
     * reloadHiddenApps once notifyDataSetChanged is called.
     */
    final class HiddenAppsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return hiddenApps.size();
		}

		@Override
		public Object getItem(int position) {
			return hiddenApps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HiddenAppViewHolder viewHolder = null;
			// A newly inflated view stores its holder in its tag; a recycled view takes the holder
			// back from the tag instead of searching the layout again.
			if (convertView == null) {
				viewHolder = new HiddenAppViewHolder();
				convertView = inflater.inflate(R.layout.apps_hidden_gridview_item, null);
				viewHolder.label = (TextView) convertView.findViewById(R.id.apps_hidden_gridview_txt);
				viewHolder.icon = (ImageView) convertView.findViewById(R.id.apps_hidden_gridview_img);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (HiddenAppViewHolder) convertView.getTag();
			}
			
			AppInfo appInfo = hiddenApps.get(position);
			viewHolder.icon.setImageBitmap(appInfo.iconBitmap);
			
			return convertView;
		}
		
		private final class HiddenAppViewHolder {
			TextView label;
			ImageView icon;
		}
    }
    
    private final class SelectAppsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return selectableApps.size();
		}

		@Override
		public Object getItem(int position) {
			return selectableApps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SelectAppViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new SelectAppViewHolder();
				convertView = inflater.inflate(R.layout.apps_select_gridview_item, null);
				viewHolder.label = (TextView) convertView.findViewById(R.id.apps_select_gridview_txt);
				viewHolder.icon = (ImageView) convertView.findViewById(R.id.apps_select_gridview_img);
				viewHolder.selectedTag = (ImageView) convertView.findViewById(R.id.apps_select_gridview_img_tag);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (SelectAppViewHolder) convertView.getTag();
			}
			AppInfo appInfo = selectableApps.get(position);
			
			// Both branches set the visibility, because a recycled view may still show the check
			// mark of the app it showed before.
			if (appInfo.selected) {
				viewHolder.selectedTag.setVisibility(View.VISIBLE);
			} else {
				viewHolder.selectedTag.setVisibility(View.GONE);
			}
			viewHolder.icon.setImageBitmap(appInfo.iconBitmap);
			
			return convertView;
		}
		
		private final class SelectAppViewHolder {
			TextView label;
			ImageView selectedTag;
			ImageView icon;
		}
    }

	/**
	 * 加载所有隐藏应用.
	 */
	final void reloadHiddenApps() {
		if (hiddenApps.size() != 0) {
			hiddenApps.clear();  
		}
	    Home home = this.launcher;
        // Unplaced components in the launcher database are what this screen treats as hidden apps.
        LauncherDatabase componentStore = home.database;
        Vector<AppInfo> applications = new Vector<AppInfo>();
		PackageManager manager = home.getPackageManager();
            Vector<ComponentName> components = componentStore.getUnplacedComponents();
            for (int i=0; i<components.size(); i++) {
                ComponentName componentName = components.get(i);
                // Only keep components that still resolve to an installed activity.
                boolean exists;
                if (home != null && componentName != null) {
                    PackageManager queryManager = home.getPackageManager();
                    Intent queryIntent = new Intent();
                    queryIntent.setComponent(componentName);
                    // With an explicit component, the query returns a match only if that activity
                    // is still installed. Uninstalled components are skipped here but are not
                    // removed from the database.
                    exists = queryManager.queryIntentActivities(queryIntent, 0).size() > 0;
                } else {
                    exists = false;
                }
                if (exists) {
                    Intent intent = new Intent();
                    intent.setComponent(componentName);
                    ResolveInfo resolveInfo = manager.resolveActivity(intent, 0);
                    AppInfo appInfo = home.createAppInfo(resolveInfo, manager, true, false);
                    // Each hidden app's icon is loaded synchronously on the calling thread before
                    // the grid is refreshed.
                    IconLoader.loadSync(appInfo);
                    applications.add(appInfo);
                }
            }
		hiddenApps = applications;
		for (AppInfo appInfo : hiddenApps) {
				// Marking them selected makes them show as checked when they head the selection
				// dialog's list.
				appInfo.hidden = true;
				appInfo.selected = true;
			}
		// The grid adapter reads hiddenApps lazily, so without this call it would keep showing the
		// old items.
		hiddenAdapter.notifyDataSetChanged();
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position indexes hiddenApps directly, because HiddenAppsAdapter is backed by the
            // same vector.
            AppInfo appInfo = hiddenApps.get(position);
            //執行功能
            Intent item = new Intent(Intent.ACTION_MAIN);
            // NEW_TASK starts the hidden app in its own task rather than in this activity's task.
            item.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            item.setPackage(appInfo.getPackageName());
            // The explicit package and class name the exact activity to start, so no chooser is
            // shown.
            item.setClassName(appInfo.getPackageName(), appInfo.getClassName());
            startActivity(item);
    }
    
}
