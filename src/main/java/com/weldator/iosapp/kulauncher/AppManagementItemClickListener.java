/*
 * Gives each row tapped on the app-management screen an action chosen by activity.mode. Mode 0
 * opens an icon and title menu, mode 1 moves the app to Home, and mode 2 returns the picked app or
 * shortcut to the caller. Mode 3 runs a folder editor whose first two rows add an item and rename
 * the folder. The follow-up choices are handled by AppActionDialogListener, RenameClickListener
 * and ItemMoveDialogListener, which get this listener or the activity.
 */
package com.weldator.iosapp.kulauncher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;

final class AppManagementItemClickListener implements AdapterView.OnItemClickListener {
	final ActivityAppManagement activity;
	
	AppManagementItemClickListener(ActivityAppManagement activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (activity.mode) {
		// Mode 0 builds the action menu in the activity's shared label adapter, which is cleared
		// first so earlier entries never linger.
		case 0: {
			AppInfo data = (AppInfo) activity.appsAdapter.getItem(position);
	    	String packageName = data.getPackageName();
	    	String className = data.getClassName();
	    	boolean unsetAvailable = false;
	    	// Only plain apps can have a removable custom icon; a LauncherItem never gets the
	    	// unset entry, so its menu always has two rows.
	    	if (!(data instanceof LauncherItem)) {
	    		unsetAvailable = activity.db.hasCustomIcon(packageName, className);
	    	}
	        final ArrayAdapter<String> actions = ActivityAppManagement.getLabelAdapter(activity);
	        actions.clear();
	        actions.add(activity.getString(R.string.change_icon));
	        actions.add(activity.getString(R.string.change_title));
	        if (unsetAvailable) actions.add(activity.getString(R.string.unset_icon));
	        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	        builder.setAdapter(actions, new AppActionDialogListener(this, data));
	        builder.show();
			break;
		}
		// Mode 1 moves the item out of the list and onto Home (Home.addApp).
		case 1: {
			AppInfo data = (AppInfo)activity.appsAdapter.getItem(position);
			activity.home.addApp(data);
			activity.appsAdapter.remove(data);
			break;
		}
		case 2: {
			AppInfo data = (AppInfo) activity.appsAdapter.getItem(position);
			// The pick is written into the activity's own launching intent, so the caller receives
			// it as result data.
			Intent intent = activity.getIntent();
			if (data instanceof LauncherItem) {
				// A shortcut is identified by its itemId alone, while an app is identified by its
				// package and activity class names.
				intent.putExtra("shortcutId", ((LauncherItem)data).itemId);
			} else {
		    	String packageName = data.getPackageName();
		    	String className = data.getClassName();
				intent.putExtra("package", packageName);
				intent.putExtra("activity", className);
			}
			// The result code is RESULT_CANCELED even when an item was picked, so the caller has
			// to look at the extras to tell what was chosen.
			activity.setResult(Activity.RESULT_CANCELED, intent);
			activity.finish();
			break;
		}
		case 3: {
			if (position == 0) {
				// The folder is capped at three rows of icons: with 4 columns, adding stops at 12
				// items, and a tap on row 0 then does nothing. Otherwise the picker reopens in
				// mode 2 with request code 2.
				if (activity.folder.getItemCount() < (activity.density.columns * 3)) {
					Intent intent = new Intent(activity, ActivityAppManagement.class);
					intent.putExtra("mode", 2);
					activity.startActivityForResult(intent, 2);
				}
			} else if (position == 1) {
				final EditText edittext = new EditText(activity);
				edittext.setText(activity.folder.getTitle());
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setView(edittext);
				builder.setPositiveButton(android.R.string.ok, new RenameClickListener(activity, edittext, activity.folder));
				builder.setNegativeButton(android.R.string.cancel, null);
				builder.show();
			} else {
				// List positions are offset by the two fixed rows, so position 2 maps to adapter
				// item 0. The position passed to the move dialog is still the raw list position.
				AppInfo info = (AppInfo) activity.appsAdapter.getItem(position - 2);
				activity.labelAdapter =  ActivityAppManagement.getLabelAdapter(activity);
				activity.labelAdapter.clear();
				activity.labelAdapter.add("Move up");
				activity.labelAdapter.add("Move down");
				activity.labelAdapter.add("Remove the icon from this folder");
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setAdapter(activity.labelAdapter, new ItemMoveDialogListener(this, position, info));
		        builder.show();
			}
			break;
		}
		}
	}

}
