/*
 * Dispatches taps in the preview tools list by position: 0 opens the system settings, 1 the
 * launcher settings, 2 gesture settings, and 3 opens panelHelper and hides the tools tip.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.weldator.iosapp.kulauncher.activity.GestureSettingActivity;
import com.weldator.iosapp.kulauncher.activity.SettingsActivity4Launcher;
import com.umeng.analytics.MobclickAgent;

final class PreviewToolsItemClickListener implements AdapterView.OnItemClickListener {

	final Home home;

	PreviewToolsItemClickListener(Home home) {
		this.home = home;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		if (position == 0) {
			Intent i2 = new Intent("android.settings.SETTINGS");
			i2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			home.startActivity(i2);
		} else if (position == 1) {
			Intent i2 = new Intent(home, SettingsActivity4Launcher.class);
			i2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			home.startActivity(i2);
		} else if (position == 2) {
			Intent i2 = new Intent(home, GestureSettingActivity.class);
			i2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			
			home.startActivity(i2);
		}else if (position == 3) {
			home.panelHelper.open();
			// toolsTip may be null, so only an existing tip has showing cleared.
			if (home.toolsTip != null) {
				home.toolsTip.showing = false;
			}
		}

		// Every position, including ones above 3 that start nothing, is logged through
		// toolEventNames[position], so the array needs an entry for each adapter position.
		MobclickAgent.onEvent(home.getApplicationContext(),
				"preview_mode_tools", home.toolEventNames[position]);
	}
}
