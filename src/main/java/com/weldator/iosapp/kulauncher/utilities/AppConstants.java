/*
 * Holds package and class names the launcher refers to: a wallpaper app and its store activity, a
 * battery saver app, and the theme packages listed in ThemePackages.
 */
package com.weldator.iosapp.kulauncher.utilities;

public final class AppConstants {
    public static String wallpaperPackage = "cn.weldator.store.wallpaper.one";
    public static String wallpaperStoreClass = "cn.weldator.store.wallpaper.app.WallpaperStore";
    public static String batterySaverPackage = "com.lc.batterysaver";

    public static final class ThemePackages {
        public static final String[] themePackages = {
                "com.gau.go.launcherex.theme",
                "com.op.weldator.launchertheme",
                "com.op.pro.weldator.launchertheme"
        };
    }
}
