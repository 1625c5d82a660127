/*
 * Accepts every file except localCachedJson and localTmpCachedJson, so cache pruning leaves those
 * cached JSON files in place.
 */
package com.weldator.recommend;

import java.io.File;
import java.io.FileFilter;

final class CachedFileFilter implements FileFilter {

	@Override
	public final boolean accept(File file) {
		if (file.getName().equals("localCachedJson")
				|| file.getName().equals("localCachedJson")
				|| file.getName().equals("localTmpCachedJson")) {
			return false;
		}

		return true;
	}
}
