/*
 * Writes the hot-theme JSON held in ThemeLoader to the file cache; getHotThemes starts it on its
 * own thread.
 */
package com.weldator.themestore.bean;

import android.content.Context;

import com.weldator.themestore.c.ThemeHelper;

final class HotThemesCacheTask implements Runnable {
  final Context context;

  HotThemesCacheTask(Context context) {
    this.context = context;
  }

  @Override
  public final void run() {
    ThemeHelper.saveObjectToFile(this.context, ThemeLoader.hotJson, "hot_themeslist_");
  }
}
