/*
 * Mutable holder for one icon theme's name, its back, upon and mask lists, and a scale that
 * defaults to 1.0, filled by IconConfigParser.
 */
package com.weldator.iosapp.kulauncher.iconconfig;

import java.util.ArrayList;
import java.util.List;

public final class IconThemeConfig {
    private String themeName;
    public List<String> iconBacks = new ArrayList<String>();
    public List<String> iconUpons = new ArrayList<String>();
    public List<String> iconMasks = new ArrayList<String>();
    public float scale = 1.0f;
    
    public IconThemeConfig(String name)
    {
        themeName = name;
    }
}
