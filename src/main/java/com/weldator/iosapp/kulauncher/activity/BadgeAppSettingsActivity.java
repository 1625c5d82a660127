/*
 * Shows a grid of launchable apps in which tapping an app toggles whether its package is in the
 * badge set held by NotificationAccessibilityService. Names, icons and labels come from a
 * LaunchableAppCache built in onCreate. Every row shows the same count badge bitmap (count 1),
 * made visible or gone according to whether the package is in the set. Taps edit badgePackages
 * directly; onDestroy empties the cache's icon and label maps and then calls saveBadgeList, so the
 * list is persisted only when the screen is destroyed.
 */
package com.weldator.iosapp.kulauncher.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldator.common.click.FinishOnClickListener;
import com.weldator.iosapp.kulauncher.LauncherApplication;
import com.weldator.iosapp.kulauncher.R;
import com.weldator.iosapp.kulauncher.utilities.NotificationAccessibilityService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class BadgeAppSettingsActivity extends Activity {
    private ImageView backButton;
    private LaunchableAppCache appInfo;
    private ArrayList<String> appNames;
    private GridView appGrid;
    private AppListAdapter adapter;
    private Bitmap badgeBitmap = null;
    private Context context = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.badge_app_settings_layout);

        backButton = (ImageView) findViewById(R.id.controls_center_back);
        backButton.setOnClickListener(new FinishOnClickListener(this));

        appInfo = new LaunchableAppCache(context);
        appNames = appInfo.launchableApps;
        // One badge bitmap is made once and shared by all rows. This needs the application's home
        // to be available when the screen opens.
        badgeBitmap = LauncherApplication.getInstance().getHome().resourceCache.createCountBadge(1);
        appGrid = (GridView) findViewById(R.id.hide_app_gridview);
        adapter = new AppListAdapter();
        appGrid.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LaunchableAppCache cache = this.appInfo;
        if (cache.iconCache != null) {
            // Keys are copied into a separate set before removal, so the map is not modified while
            // its own key view is being iterated; with standard maps that would throw
            // ConcurrentModificationException.
            Set<String> keys = new HashSet<>();
            keys.addAll(cache.iconCache.keySet());
            for (String key : keys) {
                cache.iconCache.remove(key);
            }
        }
        if (cache.labelCache != null) {
            Set<String> keys = new HashSet<>();
            keys.addAll(cache.labelCache.keySet());
            for (String key : keys) {
                cache.labelCache.remove(key);
            }
        }
        appGrid.destroyDrawingCache();
        // Badge toggles made on this screen are saved only here, after the caches are cleared.
        NotificationAccessibilityService.saveBadgeList();
    }

    /**
     * Reads the outer activity's appNames, appInfo, badgeBitmap and context, and acts as the click
     * listener for every row.
     */
    final class AppListAdapter extends BaseAdapter implements View.OnClickListener {
        public AppListAdapter() {
        }

        @Override
        public final int getCount() {
            return appNames.size();
        }

        @Override
        public final Object getItem(int position) {
            // Returns the position itself, not the app name.
            return position;
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView,
                ViewGroup parent) {
            AppItemHolder holder;
            // A holder is built once per inflated view, and the row listener and badge bitmap are
            // set only then; recycled views reuse both through the tag.
            if (convertView == null) {
                convertView = View
                        .inflate(context, R.layout.badge_applist_item, null);
                holder = new AppItemHolder();
                holder.row = convertView.findViewById(R.id.app_list_item);
                holder.row.setOnClickListener(this);
                holder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
                holder.badge = (ImageView) convertView.findViewById(R.id.app_badge);
                holder.badge.setImageBitmap(badgeBitmap);
                holder.label = (TextView) convertView.findViewById(R.id.app_label);
                // valueOf("END") yields TruncateAt.END, so together with single-line mode a long
                // label ends in an ellipsis.
                holder.label.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                holder.label.setSingleLine(true);
                convertView.setTag(holder);
            } else {
                holder = (AppItemHolder) convertView.getTag();
            }
            // A position past the list leaves the recycled view's contents unchanged.
            if (position < appNames.size()) {
                String name = appNames.get(position);
                Drawable icon = appInfo.getIcon(name);
                holder.icon.setImageDrawable(icon);
                String label = appInfo.getLabel(name);
                holder.label.setText(label);
                holder.packageName = LaunchableAppCache.getPackageName(name);
                // Visibility is set in both branches because a recycled row still shows the badge
                // state of the app it last displayed.
                if (NotificationAccessibilityService.isInBadgeList(holder.packageName)) {
                    holder.badge.setVisibility(View.VISIBLE);
                } else {
                    holder.badge.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        @Override
        public final void onClick(View v) {
            AppItemHolder holder = (AppItemHolder) v.getTag();
            // The badge's current visibility is the toggle state: a visible badge becomes gone and
            // its package is removed from badgePackages, and a hidden one does the reverse.
            if (holder.badge.getVisibility() == View.VISIBLE) {
                holder.badge.setVisibility(View.GONE);
                NotificationAccessibilityService.badgePackages.remove(holder.packageName);
            } else {
                holder.badge.setVisibility(View.VISIBLE);
                NotificationAccessibilityService.badgePackages.add(holder.packageName);
            }
        }
    }

    /**
     * Holds one row's views together with its package name, so a click can update the badge set
     * without a position lookup.
     */
    final class AppItemHolder {
        View row;
        ImageView icon, badge;
        TextView label;
        String packageName;
    }
}
