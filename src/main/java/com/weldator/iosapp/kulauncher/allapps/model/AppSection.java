package com.weldator.iosapp.kulauncher.allapps.model;

import android.graphics.drawable.Drawable;

/** A class for holding the set of apps in a given section */
public final class AppSection {
  public String label = "#";
  /**
   * Type 1 makes AppsListItemView show the index cell and divider for this row.
   */
  public int type;
  public Drawable headerIcon;
  public AppEntry[] items;
  
  public AppSection(int type, String label,Drawable headerIcon, AppEntry[] items) {
    this.type = type;
    this.label = label;
    this.headerIcon = headerIcon;
    this.items = items;
  }
}
