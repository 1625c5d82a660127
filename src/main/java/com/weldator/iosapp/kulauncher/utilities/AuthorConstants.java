/*
 * Holds one public static string constant, AUTHOR, for shared use.
 */
package com.weldator.iosapp.kulauncher.utilities;

public class AuthorConstants {
	public static final String AUTHOR = "com.appx.one2.launcher.";
	
}
