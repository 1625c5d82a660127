/*
 * Holds two fixed lists of package names. The pro list has two of the three general entries,
 * leaving out the middle one.
 */
package com.weldator.themestore;

public final class ThemeConstants {

    public static final class ThemePackages {
        public static final String[] launcherPackages = new String[] {
            "com.op.weldator.launchertheme",
            "com.gau.go.launcherex.theme",
            "com.op.pro.weldator.launchertheme"
        };

        public static final String[] proLauncherPackages = new String[] {
            "com.op.weldator.launchertheme",
            "com.op.pro.weldator.launchertheme"
        };
    }

}
