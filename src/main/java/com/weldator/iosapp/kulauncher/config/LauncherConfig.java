package com.weldator.iosapp.kulauncher.config;

/**
 * How this build is published: on Google Play (with the a/b channel split), and as the "one"
 * launcher or the ai launcher.
 */
public final class LauncherConfig {
    public static boolean isGooglePlay = true;
    public static boolean isOneLauncher = false;
}
