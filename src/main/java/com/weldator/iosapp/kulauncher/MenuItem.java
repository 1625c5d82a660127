package com.weldator.iosapp.kulauncher;

/**
 * One entry of the preview panel's lists: its title, icon and preference key, the key's default,
 * and for a wallpaper entry the drawable that becomes the wallpaper.
 */
public final class MenuItem {
    public String title;
    public int iconRes;
    public String key;
    public boolean defaultValue;
    public int wallpaper;

    public MenuItem(String title, int iconRes, String key, boolean defaultValue) {
        this.title = title;
        this.iconRes = iconRes;
        this.key = key;
        this.defaultValue = defaultValue;
    }
}
