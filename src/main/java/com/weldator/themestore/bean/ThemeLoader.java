/*
 * Builds lists of Theme objects from three sources: the featured and hot lists fetched over the
 * network, which fall back to a file cache, and the theme packages installed on the device. Both
 * remote methods follow the same flow. Each one fetches the list, starts a cache task that reads
 * the static JSON field after a status of "200", or otherwise loads the cached copy. It then
 * parses each entry and keeps only themes with the expected package prefix that are not installed
 * yet. getLocalThemes instead reads resources from each installed theme package and puts this
 * app's own default theme first.
 */
package com.weldator.themestore.bean;

import android.content.Context;
import android.content.pm.ResolveInfo;

import com.weldator.themestore.R;
import com.weldator.themestore.c.ThemeHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ThemeLoader
{
  /**
   * Last JSON text for each list; the cache tasks read these fields directly on their own threads.
   */
  static String     hotJson;
  static String     featuredJson;

  // 直接获取精品
  public static List<Theme> getFeaturedThemes(Context context) throws JSONException
  {
      // A null context returns null here, while getLocalThemes returns an empty list for it.
      List<Theme> themes = new ArrayList();
      if (context == null) {
          themes = null;
          return themes;
      }
      String[] themelist2;
      // Fresh data is used only when the network is up, the fetch returns an array, and element 1
      // is non-null; a null body falls through to the cached file. A non-"200" element 0 is still
      // parsed but never cached.
      if (ThemeHelper.isNetworkAvailable(context)
              && (themelist2 = ThemeHelper.fetchThemeList("featured")) != null
              && (featuredJson = themelist2[1]) != null) {
          if ((themelist2[0].equals("200")))
              new Thread(new FeaturedThemesCacheTask(context)).start();
      } else {
          featuredJson = ThemeHelper.loadObjectFromFile(context,"featured_themeslist_");
      }
      // Neither network nor cache gave data, so callers get null rather than an empty list.
      if (featuredJson == null) {
          themes = null;
          return themes;
      }
      // A missing key or malformed JSON throws inside this block; the catch ends parsing, and the
      // themes built before that entry are returned.
      try {
          if (featuredJson != null) {
              JSONArray themelist = new JSONArray(featuredJson);
              for (int i = 0; i < themelist.length(); i++) {
                  JSONObject object = themelist.getJSONObject(i);
                  String title = object.getString("name");
                  String packageName = object.getString("package_name");
                  String themeVersion = object.getString("version");
                  String isPro = object.getString("is_pro");
                  String downloadUrl = object.getString("download_url");
                  String thumbnailUrl = object.getString("thumbnail_url");
                  JSONArray previews = object.getJSONArray("images");
                  String description = object.getString("description");
                  String size = object.getString("size");
                  String[] themePreviews = new String[previews.length()];
                  for (int j = 0; j < previews.length(); j++)
                      themePreviews[j] = previews.getString(j);
                  // Entries whose package name lacks this prefix are skipped entirely.
                  if (packageName.startsWith("com.op.weldator.launchertheme")) {
                      List<ResolveInfo> resolveInfos = ThemeHelper.queryThemeActivities(context);
                      // The Theme is added only if no installed theme activity has the same
                      // package. With installed [a, b] and candidate c, a and b fail to match,
                      // hasNext turns false, and c is added. For candidate b, the second next()
                      // matches, the loop ends, and nothing is added.
                      Iterator<ResolveInfo> iterator = resolveInfos.iterator();
                      // 只加入本机尚未安装的主题
                      do {
                          if (!iterator.hasNext()) {
                              Theme theme = new Theme();
                              theme.setTitle(title);
                              theme.setThemePkgName(packageName);
                              theme.setThemeVersion(themeVersion);
                              // Only the exact text "true" marks a pro theme; "TRUE" or "1" gives
                              // false.
                              theme.setPro(isPro.equals("true"));
                              theme.setDownloadUrl(downloadUrl);
                              theme.setThumbnailUrl(thumbnailUrl);
                              theme.setThemePreviews(themePreviews);
                              theme.setDescription(description);
                              theme.setThemeSize(size);
                              themes.add(theme);
                              break;
                          }
                      } while (!iterator.next().activityInfo.packageName.equals(packageName));
                  }
              }

          }

      } catch (JSONException e) {
          new StringBuilder("can not parse themelist: ").append(e.getMessage());
      }
      return themes;
  }

  // 直接获取热门
  public static List<Theme> getHotThemes(Context context) throws JSONException
  {
      // Same flow as getFeaturedThemes, using the "hot" list, hotJson and the hot_themeslist_
      // cache file.
      List themes = new ArrayList();
      if (context == null) {
          themes = null;
          return themes;
      }
      String[] themelist2;
      if (ThemeHelper.isNetworkAvailable(context)
              && (themelist2 = ThemeHelper.fetchThemeList("hot")) != null
              && (hotJson = themelist2[1]) != null) {
          if ((themelist2[0].equals("200")))
              new Thread(new HotThemesCacheTask(context)).start();
      } else {
          hotJson = ThemeHelper.loadObjectFromFile(context,"hot_themeslist_");
      }
      if (hotJson == null) {
          themes = null;
          return themes;
      }
      try {
          if (hotJson != null) {
              JSONArray themelist = new JSONArray(hotJson);
              for (int i = 0; i < themelist.length(); i++) {
                  JSONObject object = themelist.getJSONObject(i);
                  String title = object.getString("name");
                  String packageName = object.getString("package_name");
                  String themeVersion = object.getString("version");
                  String isPro = object.getString("is_pro");
                  String downloadUrl = object.getString("download_url");
                  String thumbnailUrl = object.getString("thumbnail_url");
                  JSONArray previews = object.getJSONArray("images");
                  String description = object.getString("description");
                  String size = object.getString("size");
                  String[] themePreviews = new String[previews.length()];
                  for (int j = 0; j < previews.length(); j++)
                      themePreviews[j] = previews.getString(j);
                  if (packageName.startsWith("com.op.weldator.launchertheme")) {
                      List<ResolveInfo> resolveInfos = ThemeHelper.queryThemeActivities(context);
                      Iterator<ResolveInfo> iterator = resolveInfos.iterator();
                      // 只加入本机尚未安装的主题
                      do {
                          if (!iterator.hasNext()) {
                              Theme theme = new Theme();
                              theme.setTitle(title);
                              theme.setThemePkgName(packageName);
                              theme.setThemeVersion(themeVersion);
                              theme.setPro(isPro.equals("true"));
                              theme.setDownloadUrl(downloadUrl);
                              theme.setThumbnailUrl(thumbnailUrl);
                              theme.setThemePreviews(themePreviews);
                              theme.setDescription(description);
                              theme.setThemeSize(size);
                              themes.add(theme);
                              break;
                          }
                      } while (!iterator.next().activityInfo.packageName.equals(packageName));
                  }

              }

          }
      } catch (JSONException e) {
          new StringBuilder("can not parse themelist: ").append(e.getMessage());
      }
      return themes;
  }

  // 直接获取本地主题列表
  public static List<Theme> getLocalThemes(Context context)
  {
      // Unlike the remote lists, a null context yields an empty list rather than null.
      List themes = new ArrayList();
      if (context == null) {
          return themes;
      }
      // This app's own package is always entry 0, with the default title and the "themepreview"
      // thumbnail.
      Theme defaultTheme = new Theme();
      defaultTheme.setThemePkgName(context.getPackageName());
      defaultTheme.setTitle(context.getString(R.string.default_theme));
      defaultTheme.setThumbnailName("themepreview");
      themes.add(defaultTheme);
      // Each resolved theme activity adds one entry, with its title and pro flag read from that
      // package's resources.
      List<ResolveInfo> resolveInfos = ThemeHelper.queryThemeActivities(context);
      for(ResolveInfo resolveInfo : resolveInfos) {
          Theme theme = new Theme();
          String packageName = resolveInfo.activityInfo.packageName;
          theme.setThemePkgName(packageName);
          theme.setTitle(ThemeHelper.getStringResource(context, packageName, "theme_title"));
          theme.setPro(ThemeHelper.getBooleanResource(context, packageName, "config_support_pro_launcher"));
          try {
              // Element 0 is the thumbnail name and the rest are preview names: ["thumb", "p1",
              // "p2"] gives thumbnail "thumb" and previews ["p1", "p2"].
              List<String> list = ThemeHelper.readPreviewAttributes(context, packageName);
              if ((list != null) && (list.size() != 0)) {
                  if (list.get(0) != null) {
                      String path = list.get(0);
                      theme.setThumbnailName(path);
                  } else {
                      theme.setThumbnailName("themepreview");
                  }

                  // This mutates the list returned by readPreviewAttributes; if it held only the
                  // thumbnail, the preview names stay null.
                  list.remove(0);
                  String[] themePreviewsNames = null;
                  if (list.size() > 0) {
                      themePreviewsNames = new String[list.size()];
                      for (int i = 0; i < list.size(); i++)
                          themePreviewsNames[i] = list.get(i) ;
                  }
                  theme.setThemePreviewsNames(themePreviewsNames);
              } else {
                  // A package with no preview attributes gets the default thumbnail and three
                  // default preview names.
                  theme.setThumbnailName("themepreview");
                  theme.setThemePreviewsNames(new String[]{"screen_preview_1","screen_preview_2","screen_preview_3"});
              }
              themes.add(theme);
          } catch (Exception e) {
              // Any failure ends the loop and returns the entries collected so far, without the
              // failing theme or any after it.
              e.printStackTrace();
              return themes;
          }
      }

      return themes;
  }
}
