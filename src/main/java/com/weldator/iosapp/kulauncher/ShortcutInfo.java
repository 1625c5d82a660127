package com.weldator.iosapp.kulauncher;

import android.content.ActivityNotFoundException;

/**
 * A shortcut that another app made, kept in the shortcuts table: a tap starts its intent.
 */
public final class ShortcutInfo extends LauncherItem {

	@Override
	public final void attachHome(Home home, int index, boolean animated) {
		try {
			home.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
