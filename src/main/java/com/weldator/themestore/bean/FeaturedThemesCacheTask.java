/*
 * Writes the featured-theme JSON held in ThemeLoader to the file cache; getFeaturedThemes starts
 * it on its own thread.
 */
package com.weldator.themestore.bean;

import android.content.Context;

import com.weldator.themestore.c.ThemeHelper;

final class FeaturedThemesCacheTask implements Runnable {
  final Context context;

  FeaturedThemesCacheTask(Context context){
    this.context = context;
  }

  @Override
  public final void run() {
    // The static field is read when this runs, not when the task is created.
    ThemeHelper.saveObjectToFile(this.context , ThemeLoader.featuredJson, "featured_themeslist_");
  }
}
