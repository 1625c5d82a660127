/*
 * Handles taps in the preview theme list: position 0 opens the theme store activity and logs more,
 * while any other position highlights that entry, applies the theme and logs its package name.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.weldator.themestore.activity.ThemeActivity;
import com.umeng.analytics.MobclickAgent;

final class PreviewThemeItemClickListener implements AdapterView.OnItemClickListener {

	final Home home;

	PreviewThemeItemClickListener(Home home) {
		this.home = home;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		if (position == 0) {
			home.startActivity(new Intent(home, ThemeActivity.class));

			MobclickAgent.onEvent(home.getApplicationContext(),
					"preview_mode_theme", "more");
		} else {
			home.themeAdapter.selectedPosition = position;
			home.themeAdapter.notifyDataSetChanged();
			home.applyTheme(position);

			// themeList is indexed by the same adapter position, so its entry 0 is never read
			// here.
			MobclickAgent.onEvent(home.getApplicationContext(),
					"preview_mode_theme",
					home.themeList.get(position).getThemePkgName());
		}
	}
}
