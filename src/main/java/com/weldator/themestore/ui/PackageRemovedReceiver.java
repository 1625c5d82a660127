/*
 * Keeps LocalThemeFragment in step with package changes. An install reloads the whole
 * installed-theme list into the fragment and adapter. A removal deletes the matching entry and
 * posts the list to the fragment's handler as code 1, or code 0 when it is empty.
 */
package com.weldator.themestore.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.weldator.themestore.bean.Theme;
import com.weldator.themestore.bean.ThemeLoader;

//监控安装卸载的广播
final class PackageRemovedReceiver extends BroadcastReceiver {
  final LocalThemeFragment fragment;

  PackageRemovedReceiver(final LocalThemeFragment fragment) {
      this.fragment = fragment;
  }

  @Override
  public final void onReceive(final Context context, final Intent intent) {
      // The filter set in onResume requires the package scheme, so the data URI carries the
      // package name.
      String pkgName = intent.getData().getSchemeSpecificPart();
      // Registered without a handler, this receiver runs on the main thread, so the adapter is
      // updated directly here.
      if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED))
          this.fragment.adapter.updateThemes(this.fragment.themes = ThemeLoader.getLocalThemes(context));
      if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
          for (final Theme theme : this.fragment.themes) {
              if (theme.getThemePkgName().equals(pkgName)) {
                  fragment.themes.remove(theme);
                  // Stopping after one removal avoids iterating on after a structural change.
                  break;
              }
          }
          final Message message = new Message();
          if (this.fragment.themes.size() > 0) {
              message.what = 1;
              message.obj = this.fragment.themes;
          } else {
              // An emptied list shows the empty view.
              message.what = 0;
          }
          this.fragment.handler.sendMessage(message);
      }
  }
}
