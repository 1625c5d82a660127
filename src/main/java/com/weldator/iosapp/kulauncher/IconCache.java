/*
 * Creates the app-private icons directory with an image writer for it, and builds icon cache file
 * names.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Context;

import com.weldator.common.util.StringUtils;

public final class IconCache {

	ImageWriteThread iconStore;
	/**
	 * Static, so each new instance overwrites it for all callers.
	 */
	static String cacheDir;

	public IconCache(Context context) {
		cacheDir = context.getDir("icons", 0).toString();
		iconStore = new ImageWriteThread(cacheDir);
	}

	public static String buildIconName(String pkgName, String className) {
		// ("a", "B") gives "a#B#v2.png"; null only when both names are empty.
		return (StringUtils.isEmpty(pkgName) && StringUtils.isEmpty(className)) ? null : pkgName + '#' + className + '#' + "v2" + ".png";
	}


}
