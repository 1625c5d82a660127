package com.weldator.recommend.download.util;

import com.dordavik.android.ad.util.UtilTools;

public final class FileNameUtils {
	/** The file name a package's download is stored under: the md5 of the package name, in hex. */
	public static String baseFileName(String packageName) {
		return UtilTools.md5(packageName);
	}
}
