/*
 * Records the option index the user taps in the wallpaper options list, so WallpaperPickListener
 * can read it when OK is pressed.
 */
package com.weldator.iosapp.kulauncher;

import android.content.DialogInterface;

final class WallpaperOptionListener implements
		DialogInterface.OnClickListener {
	final WallpaperOptionsListener owner;

	WallpaperOptionListener(WallpaperOptionsListener wal) {
		owner = wal;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.choice = which;
	}

}
