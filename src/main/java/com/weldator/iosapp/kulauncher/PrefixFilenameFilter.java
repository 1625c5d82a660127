/*
 * FilenameFilter that accepts names starting with the given prefix, case-sensitively; the
 * directory is ignored.
 */
package com.weldator.iosapp.kulauncher;

import java.io.File;
import java.io.FilenameFilter;

final class PrefixFilenameFilter implements FilenameFilter {
	final String prefix;

	PrefixFilenameFilter(String aPrefix) {
		prefix = aPrefix;
	}

	@Override
	public final boolean accept(File dir, String filename) {
		return filename.startsWith(prefix);
	}
}
