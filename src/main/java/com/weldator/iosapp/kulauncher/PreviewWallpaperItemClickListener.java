/*
 * Handles taps in the preview wallpaper list: position 0 opens ChooserForWpActivity, and any other
 * position applies the wallpaper carried by the adapter's MenuItem at that position.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.weldator.iosapp.kulauncher.activity.ChooserForWpActivity;
import com.umeng.analytics.MobclickAgent;

final class PreviewWallpaperItemClickListener implements AdapterView.OnItemClickListener {

	final Home home;

	PreviewWallpaperItemClickListener(Home home) {
		this.home = home;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View v,
			int position, long id) {
		if (position == 0) {
			Intent intent = new Intent();
			intent.setClass(home.getApplicationContext(),
					ChooserForWpActivity.class);
			home.startActivity(intent);
		} else {
			MenuItem md = (MenuItem) parent.getItemAtPosition(position);
			home.applyWallpaper(md.wallpaper);
		}

		// The event label is built from the position, so position 3 logs index3.
		MobclickAgent.onEvent(home.getApplicationContext(),
				"preview_mode_wallpaper", "index" + position);
	}
}
