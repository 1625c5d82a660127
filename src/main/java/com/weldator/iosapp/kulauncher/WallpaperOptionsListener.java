/*
 * Shows a single-choice dialog of wallpaper options. WallpaperOptionListener stores the tapped
 * index in choice, and OK runs WallpaperPickListener with the current Home.
 */
package com.weldator.iosapp.kulauncher;

import android.app.AlertDialog;
import android.preference.Preference;

/** 更换壁纸 */
final class WallpaperOptionsListener implements Preference.OnPreferenceClickListener {
	
	final ActivityPreference preference;
	/**
	 * Shared with both dialog listeners; it is reset to 0 on each click to match the item checked
	 * first.
	 */
	int choice;

	WallpaperOptionsListener(ActivityPreference preference2) {
		preference = preference2;
	}

	@Override
	public final boolean onPreferenceClick(Preference pre) {
		Home home = ((LauncherApplication) preference.getApplication())
				.getHome();
		if (home == null) {
			preference.finish();
			// Without Home the screen closes, and false reports the click as unhandled.
			return false;
		} else {
			choice = 0;
			AlertDialog.Builder builder = new AlertDialog.Builder(preference);
			builder.setNegativeButton(android.R.string.cancel, null);
			builder.setPositiveButton(android.R.string.ok, new WallpaperPickListener(this, home)).setSingleChoiceItems(//
					R.array.options_change_wallpaper
					, 0//
					,new WallpaperOptionListener(this)).show();
			return true;
		}
	}
}
