/*
 * Holds process-wide theme state: which package supplies icon resources and assets, and whether it
 * is a recognised theme package. The single lazily created instance needs context and
 * themeResources set from outside, and most calls check this through ensureInitialized, which
 * throws otherwise. applyTheme points themeResources at the chosen package's context, records the
 * name under the "applying_now" preference and reads appliedTheme back, falling back to
 * defaultPackage if the package is not installed. Mask, random icon and backing drawables and
 * asset parsers are then read through themeResources.
 */
package com.weldator.iosapp.theme;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.util.Xml;

import com.appx.one2.launcher.R;
import com.weldator.common.util.StringUtils;
import com.weldator.iosapp.kulauncher.PreferenceUtil;
import com.weldator.iosapp.kulauncher.ResourceLoader;
import com.weldator.iosapp.kulauncher.iconconfig.IconThemeConfig;
import com.weldator.iosapp.kulauncher.utilities.AppConstants;

import java.util.List;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;

public final class ThemeManager {
    /**
     * 0 uses the launcher's own resources, and 1 a recognised theme package. applyTheme sets it.
     */
    public int mode;
    public Context context;
    public ResourceLoader themeResources;
    public String appliedTheme;
    public String defaultPackage;

    private static ThemeManager instance = null;
    private static byte[] LOCK = new byte[0];

    /**
     * Creates the instance on the first call. Later calls return it without taking the lock.
     */
    public static ThemeManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new ThemeManager();
                }
            }
        }
        return instance;
    }

    private ThemeManager() {
        mode = 0;
    }

    public final void ensureInitialized() {
        if(themeResources == null|| context == null) {
            throw new IllegalStateException("ThemeManager must be init with context before using");
        }
    }

    /**
     * An empty name throws before the initialisation check. The comparison is against the name
     * read back from preferences.
     */
    public final boolean isApplied(String str) {
        if (StringUtils.isEmpty(str)) {
            throw new RuntimeException("pkgName can't be empty");
        }

        ensureInitialized();

        return appliedTheme.equals(str);
    }

    public final void applyTheme(String pkgName) {
        ensureInitialized();

        // mode is decided from the name first, then reset to 0 if the package cannot be found.
        mode = resolveMode(pkgName);
        try {
            // CONTEXT_IGNORE_SECURITY lets the other package's code and resources be loaded into
            // this process.
            themeResources.context = context.createPackageContext(pkgName, Context.CONTEXT_IGNORE_SECURITY);
            PreferenceUtil.putString(context, "applying_now", pkgName);
        } catch(PackageManager.NameNotFoundException e) {
            mode = 0;
            themeResources.context = context;
            PreferenceUtil.putString(context, "applying_now", defaultPackage);
        }
        // appliedTheme is whatever PreferenceUtil.getApplyingPackage reports, read after the
        // preference was written.
        appliedTheme = PreferenceUtil.getApplyingPackage(context);
    }

    /** Forgets a package's theme: when it is the one applied, the launcher's own look comes back. */
    public final void removePackage(String pkgName) {
        if (pkgName.equals(appliedTheme)) {
            applyTheme(defaultPackage);
        }
    }

    /**
     * Returns 1 only for a package other than this app whose name starts with a listed theme
     * prefix. The launcher's own package always gives 0.
     */
    public final int resolveMode(String pkgStr) {
        int mode = 0;
        boolean useSelf = pkgStr.equals(context.getPackageName());
        if(!useSelf && isThemePackage(pkgStr)) {
            mode = 1;
        }
        return mode;
    }

    public static boolean isThemePackage(String pkgStr) {
        for (String str : AppConstants.ThemePackages.themePackages) {
            if (pkgStr.startsWith(str)) {
                return true;
            }
        }
        return false;
    }

    public final Drawable getMaskDrawable() {
        ensureInitialized();
        Drawable drawable;
        switch (mode) {
            case 1:
                // In mode 1 the mask is looked up by the name "iconmask" in the theme package,
                // with the launcher's resource id as the second argument.
                drawable = themeResources.getDrawable("iconmask", R.drawable.appicon_mask);
                break;
            default:
                drawable = context.getResources().getDrawable(R.drawable.appicon_mask);
                break;
        }
        return drawable;
    }

    public final Drawable getRandomIcon(IconThemeConfig iconSpec) {
        ensureInitialized();
        Drawable drawable = null;
        if (iconSpec != null) {
            List<String> list = iconSpec.iconUpons;
            int size = list.size();
            if (size != 0) {
                // Picks one name uniformly from iconUpons. A null spec or an empty list returns
                // null.
                String str = list.get(new Random().nextInt(size));
                drawable = themeResources.getDrawable(str, 0);
            }
        }
        return drawable;
    }

    public final Drawable getRandomBack(IconThemeConfig iconSpec) {
        ensureInitialized();
        Drawable drawable = null;
        if (iconSpec != null) {
            List<String> list = iconSpec.iconBacks;
            int size = list.size();
            if (size != 0) {
                // Same selection as getRandomIcon, but drawn from iconBacks.
                String str = list.get(new Random().nextInt(size));
                drawable = themeResources.getDrawable(str, 0);
            }
        }
        return drawable;
    }

    public final XmlPullParser createParser(String fileName) {
        ensureInitialized();
        XmlPullParser newPullParser = Xml.newPullParser();
        // Assets come from themeResources.context, which applyTheme points at the theme package or
        // at this app.
        AssetManager assets = themeResources.context.getAssets();
        try {
            newPullParser.setInput(assets.open(fileName), "utf-8");
        } catch (Exception e) {
            // a missing asset leaves the parser without input
        }

        return newPullParser;
    }

}
