package com.weldator.themestore;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.io.File;

/** The test theme package of the theme tests. */
public final class TestThemes {
    /** The package of the theme in src/test/theme; the theme server lists it too. */
    public static final String OCEAN = "com.op.weldator.launchertheme.ocean";

    private static boolean built;

    private TestThemes() {
    }

    /** Builds src/test/theme with aapt and installs it as a theme answering the store's action. */
    public static void installOcean(Context context) throws Exception {
        File apk = new File("target/test-theme.apk");
        if (!built) {
            Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", "src/test/theme/AndroidManifest.xml",
                    "-S", "src/test/theme/res", "-A", "src/test/theme/assets",
                    "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath())
                    .inheritIO().start();
            if (aapt.waitFor() != 0) {
                throw new IllegalStateException("aapt failed on src/test/theme");
            }
            built = true;
        }
        PackageInfo info = new PackageInfo();
        info.packageName = OCEAN;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = OCEAN;
        info.applicationInfo.sourceDir = apk.getAbsolutePath();
        info.applicationInfo.publicSourceDir = apk.getAbsolutePath();
        shadowOf(context.getPackageManager()).installPackage(info);
        ComponentName component = new ComponentName(OCEAN, OCEAN + ".ThemeActivity");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(component,
                new IntentFilter("com.op.weldator.launchertheme"));
    }
}
