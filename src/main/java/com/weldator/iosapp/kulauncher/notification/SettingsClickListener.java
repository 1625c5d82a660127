/*
 * Logs an analytics event, then opens the system settings screen.
 */
package com.weldator.iosapp.kulauncher.notification;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

final class SettingsClickListener implements View.OnClickListener {
	final AllToolsActivity activity;

	SettingsClickListener(final AllToolsActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		MobclickAgent.onEvent(this.activity, "tools_clicked", "settings");
		Intent intent = new Intent(Settings.ACTION_SETTINGS);
		this.activity.startActivity(intent);
	}
}
