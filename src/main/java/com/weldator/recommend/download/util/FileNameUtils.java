package com.weldator.recommend.download.util;

import java.security.MessageDigest;

public final class FileNameUtils {
	/** The file name a package's download is stored under: the md5 of the package name, in hex. */
	public static String baseFileName(String packageName) {
		try {
			StringBuilder name = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(packageName.getBytes("UTF-8"))) {
				name.append(String.format("%02x", b & 0xff));
			}
			return name.toString();
		} catch (Exception e) {
			return packageName;
		}
	}
}
