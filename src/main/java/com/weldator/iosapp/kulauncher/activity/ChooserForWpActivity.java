/*
 * Builds a screen for choosing where a wallpaper comes from. It asks the package manager for four
 * groups of activities: live wallpaper choosers, this app's own set-wallpaper activities, other
 * set-wallpaper activities and image pickers. It removes duplicates and shows each non-empty group
 * through a WallpaperAdapter in its own list. Tapping an entry launches that activity through an
 * explicit component; image pickers are started for a result, and a returned image URI is shown in
 * a WallpaperPreviewDialog. Three fixed rows open the live wallpaper chooser, the bundled still
 * wallpapers, or a separate wallpaper-store app or its store page. onCreate must call
 * filterDensity and getIconSize before building the adapters, because icon loading and getView
 * read iconDensity and iconSize.
 */
package com.weldator.iosapp.kulauncher.activity;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldator.common.click.BaseActivity;
import com.weldator.common.view.CommonTitleBar;
import com.weldator.iosapp.kulauncher.R;
import com.weldator.iosapp.kulauncher.ResolverListView;
import com.weldator.iosapp.kulauncher.WallpaperPreviewDialog;
import com.weldator.iosapp.kulauncher.utilities.AppConstants;
import com.weldator.iosapp.kulauncher.utilities.Util;

import java.util.ArrayList;
import java.util.List;

public class ChooserForWpActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Request code that onActivityResult matches to recognise a result coming back from an image
     * picker.
     */
    private final int pickImageRequestCode = 123;

    /**
     * Action used to pick an image
     */
    private final String getContentAction = "android.intent.action.GET_CONTENT";

    private PackageManager packageManager;

    private View dynamicLayout;

    private View stillsLayout;

    /**
     * Starts as an empty list, so it stays non-null on SDK 11 and below, where onCreate never
     * queries it.
     */
    private List<ResolveInfo> ownActivities = new ArrayList<ResolveInfo>();

    /**
     * Set-wallpaper handlers from any package; filterDuplicates removes entries from this list in
     * place.
     */
    private List<ResolveInfo> otherActivities;

    /**
     * Filled by queryActivities, then cleared and rebuilt by filterDuplicates.
     */
    private List<ResolveInfo> photoActivities = new ArrayList<ResolveInfo>();

    private ResolverListView storeList;

    private ResolverListView photosList;

    private ResolverListView otherList;

    private WallpaperAdapter storeAdapter;

    private WallpaperAdapter photosAdapter;

    private WallpaperAdapter otherAdapter;

    private LinearLayout storeLayout;

    private LinearLayout photosLayout;

    private LinearLayout otherLayout;

    private LinearLayout oneWallpaperStore;

    /**
     * Edge length in pixels of every list icon and of the store icon, set by getIconSize.
     */
    private int iconSize;

    /** Density used to load the icons */
    private int iconDensity;

    private ImageView oneWsIcon;

    private WallpaperPreviewDialog wallpaperDialog;

    private CommonTitleBar titleBar;

    /** 需要判断从哪进来的，是从mysettings过来的，还是从menu来的*/
    private String startFrom = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_layout);

        Intent intent = getIntent();
        if (intent != null) {
            // The extra only selects the title bar's left label; a missing extra becomes "" so the
            // equals calls below cannot throw.
            startFrom = intent.getStringExtra("key_start_choose_wp_from");
        }
        if (startFrom == null) {
            startFrom = "";
        }

        packageManager = getPackageManager();

        // These two calls must come first: the icon layout params and the adapters' icon loading
        // below read the values they set.
        filterDensity();
        getIconSize();
        titleBar = super.titleBar;
        titleBar.setTitleText(R.string.choose);
        if (startFrom.equals("val_from_menu")) {
            titleBar.setLeftText(R.string.back_to_launcher);
        } else if (startFrom.equals("val_from_msettings")) {
            titleBar.setLeftText(R.string.mysettings);
        }
        dynamicLayout = findViewById(R.id.dynmic_layout);
        stillsLayout = findViewById(R.id.stills_layout);

        final Intent pickWallpaper = new Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
        // The live wallpaper row is hidden when no installed activity handles the live wallpaper
        // chooser action.
        boolean dynamicExist = packageManager.queryIntentActivities(
                pickWallpaper, 0).size() == 0 ? false : true;
        if (!dynamicExist) {
            dynamicLayout.setVisibility(View.GONE);
        }

        dynamicLayout.setOnClickListener(this);
        stillsLayout.setOnClickListener(this);

        storeList = (ResolverListView) findViewById(R.id.wp_store);
        photosList = (ResolverListView) findViewById(R.id.photos);
        otherList = (ResolverListView) findViewById(R.id.other_wallpaper);

        storeList.setOnItemClickListener(this);
        photosList.setOnItemClickListener(this);
        otherList.setOnItemClickListener(this);

        storeLayout = (LinearLayout) findViewById(R.id.wallpaper_store_layout);
        photosLayout = (LinearLayout) findViewById(R.id.photos_layout);
        otherLayout = (LinearLayout) findViewById(R.id.other_layout);
        oneWallpaperStore = (LinearLayout) findViewById(R.id.one_wallpaper_store);
        oneWallpaperStore.setOnClickListener(this);
        oneWsIcon = (ImageView) findViewById(R.id.one_ws_icon);
        ViewGroup.LayoutParams iconParams = oneWsIcon.getLayoutParams();
        // Gives the single store icon the same square size as the icons in the lists.
        iconParams.width = iconParams.height = iconSize;

        Intent inWallpaperIntent = new Intent(Intent.ACTION_SET_WALLPAPER);
        // Limiting the query to this package means ownActivities holds only this app's own
        // set-wallpaper handlers.
        inWallpaperIntent.setPackage(getPackageName());
        // On SDK 11 and below the query is skipped, so ownActivities stays empty and the store
        // section stays hidden.
        boolean oldIOS4 = android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.HONEYCOMB;
        if (!oldIOS4) {// ownActivities只在SDK大于11时才去查询
            ownActivities = queryActivities(inWallpaperIntent, 0);
        }

        Intent showAllIntent = new Intent(Intent.ACTION_SET_WALLPAPER);
        // MATCH_DEFAULT_ONLY keeps only activities that accept the default category, which is what
        // a plain startActivity needs.
        otherActivities = queryActivities(showAllIntent, PackageManager.MATCH_DEFAULT_ONLY);

        Intent getContentIntent = new Intent(getContentAction);
        getContentIntent.setType("image/*");
        photoActivities = queryActivities(getContentIntent, PackageManager.MATCH_DEFAULT_ONLY);

        // 过滤重复的条目
        filterDuplicates();

        // A section is made visible only when its list has entries. Each adapter gets the intent
        // that was used for the query, so a click relaunches with the same action and type.
        if (ownActivities != null && !ownActivities.isEmpty()) {// 壁纸商店是指本APP自带的LWN
            storeLayout.setVisibility(View.VISIBLE);
            storeAdapter = new WallpaperAdapter(ChooserForWpActivity.this, ownActivities,
                    inWallpaperIntent);
            storeList.setAdapter(storeAdapter);
        }

        if (photoActivities != null && photoActivities.size() != 0) {
            photosLayout.setVisibility(View.VISIBLE);
            photosAdapter = new WallpaperAdapter(ChooserForWpActivity.this, photoActivities,
                    getContentIntent);
            photosList.setAdapter(photosAdapter);
        }

        // No null check is needed here because queryActivities always returns a list.
        if (otherActivities.size() != 0) {
            otherLayout.setVisibility(View.VISIBLE);
            otherAdapter = new WallpaperAdapter(ChooserForWpActivity.this, otherActivities,
                    showAllIntent);
            otherList.setAdapter(otherAdapter);
        }
    }

    /**
     * One row of a list: the resolved activity, its label, an icon loaded on first display and
     * cached, and the intent used to launch it. The subtitle is always null.
     */
    private final class ResolveEntry {
        ResolveEntry(ResolveInfo ri, CharSequence lbl, Intent orig) {
            info = ri;
            label = lbl;
            subtitle = null;
            intent = orig;
        }

        ResolveInfo info;

        CharSequence label;

        CharSequence subtitle;

        Drawable icon;

        Intent intent;
    }

    /**
     * Builds its ResolveEntry rows once, in the constructor, and recycles row views by storing a
     * ViewHolder in each view's tag.
     */
    private final class WallpaperAdapter extends BaseAdapter {

        private Context context;

        private List<ResolveInfo> infos;

        private LayoutInflater inflater;

        List<ResolveEntry> items = new ArrayList<ResolveEntry>();

        final Intent baseIntent;

        public WallpaperAdapter(Context context, List<ResolveInfo> resolveInfos, Intent intent) {
            this.context = context;
            infos = resolveInfos;
            // Copies the intent and clears its component, so all rows share a generic intent;
            // onItemClick sets the component on a fresh copy for each click.
            baseIntent = new Intent(intent);
            baseIntent.setComponent(null);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            buildItems();
        }

        /**
         * A null list gives zero rows. Labels are loaded here through the activity's
         * packageManager.
         */
        private void buildItems() {
            if (infos != null) {
                for (int i = 0; i < infos.size(); i++) {
                    ResolveInfo info = infos.get(i);
                    ResolveEntry re = new ResolveEntry(info, info.loadLabel(packageManager),
                            baseIntent);
                    items.add(re);
                }
            }
        }

        public final int getCount() {
            return items.size();
        }

        public final Object getItem(int position) {
            return items.get(position);
        }

        public final long getItemId(int position) {
            // Every row reports id 0; onItemClick identifies the row by its position alone.
            return 0;
        }

        public final View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A view is inflated and its icon sized only the first time; recycled views keep that
            // icon size and their holder tag.
            if (convertView == null) {

                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.resolve_list_item, parent, false);

                holder.title = (TextView) convertView.findViewById(R.id.resolver_title);
                holder.icon = (ImageView) convertView.findViewById(R.id.resolver_icon);
                holder.divider = (View) convertView.findViewById(R.id.divider);
                ViewGroup.LayoutParams iconParams = holder.icon.getLayoutParams();
                iconParams.width = iconParams.height = iconSize;

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final boolean isLast = (position == items.size() - 1);
            final ResolveEntry entry = items.get(position);

            holder.title.setText(entry.label);

            // The icon is loaded when its row is first shown and cached on the entry, so scrolling
            // back to the row does not load it again.
            if (entry.icon == null) {
                entry.icon = loadIconDrawable(entry.info);
            }

            holder.icon.setImageDrawable(entry.icon);

            // Rows other than the last indent their divider by the icon size plus two item
            // margins; the last row's divider has no indent. Example: iconSize 57 and a 10px
            // margin give a leftMargin of 77.
            int showHeadLeftDivier = isLast ? 0 : (int) (iconSize + 2 * context.getResources()
                    .getDimension(R.dimen.mysettings_item_margin));
            ((LinearLayout.LayoutParams) holder.divider.getLayoutParams()).leftMargin = showHeadLeftDivier;

            return convertView;
        }

        final class ViewHolder {

            TextView title;

            ImageView icon;

            View divider;
        }
    }

    /**
     * Returns a new list with this app's activities moved to the front. Each one is inserted at
     * index 0, so several of them end up in reverse query order: [A, own1, B, own2] becomes [own2,
     * own1, A, B].
     */
    private List<ResolveInfo> queryActivities(Intent queryIntent, int flags) {
        List<ResolveInfo> originActivities = packageManager.queryIntentActivities(queryIntent,
                flags);
        List<ResolveInfo> resultActivities = new ArrayList<ResolveInfo>();
        String packageName = getPackageName();
        for (ResolveInfo ri : originActivities) {
            if (packageName.equals(ri.activityInfo.packageName)) {
                resultActivities.add(0, ri);
            } else {
                resultActivities.add(ri);
            }
        }
        return resultActivities;
    }

    /**
     * Walks otherActivities. When an entry's package also has an image picker, that picker moves
     * into photoActivities and the entry is dropped from otherActivities. Otherwise the entry is
     * dropped only if it belongs to a system app. photoActivities therefore ends up holding only
     * pickers whose package also handles set-wallpaper, in otherActivities order.
     */
    private void filterDuplicates() {
        List<ResolveInfo> temPhotoActivities = new ArrayList<ResolveInfo>();
        temPhotoActivities.addAll(photoActivities);
        photoActivities.clear();
        for (int j = 0; j < otherActivities.size(); j++) {
            ResolveInfo ri = otherActivities.get(j);
            String packageName = ri.activityInfo.packageName;
            boolean removed = false;
            for (ResolveInfo mPhoto : temPhotoActivities) {
                if (packageName.equals(mPhoto.activityInfo.packageName)) {
                    photoActivities.add(mPhoto);
                    // Removing the item while iterating is allowed here only because the loop
                    // breaks at once, so the iterator is never advanced again.
                    temPhotoActivities.remove(mPhoto);
                    removed = true;
                    break;
                }
            }
            if (removed) {
                otherActivities.remove(j);
                // Stepping j back after a removal makes the element that shifted into slot j get
                // checked instead of skipped.
                j--;
                continue;
            }
            ApplicationInfo appInfo = ri.activityInfo.applicationInfo;
            // Set-wallpaper handlers from system apps are left out of the "other" section.
            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                otherActivities.remove(j);
                j--;
            }
        }
    }

    /**
     * Load the icon using density filter
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    private Drawable loadDensityDrawable(Resources resources, int iconResId) {
        Drawable d = null;
        try {
            // Returns null when the resource is missing at this density, so the caller moves on to
            // its next way of loading the icon.
            d = resources.getDrawableForDensity(iconResId, iconDensity);
        } catch (Resources.NotFoundException e) {
            // Avoid crashing even though we have a filter
        }
        return d;
    }

    private Drawable loadIconDrawable(ResolveInfo info) {
        Drawable d = null;
        // getDrawableForDensity needs API 15, so older devices use plain loadIcon.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            d = info.loadIcon(packageManager);
        } else {
            try {
                // Tries three sources in order: the resolve package's own icon, then the
                // activity's icon resource in its package, then plain loadIcon. A package that
                // cannot be found also falls through to loadIcon.
                if (info.resolvePackageName != null && info.icon != 0) {
                    Resources resources = packageManager.getResourcesForApplication(
                            info.resolvePackageName);
                    d = loadDensityDrawable(resources, info.icon);
                    if (d != null) return d;
                }
                final int iconResId = info.getIconResource();
                if (iconResId != 0) {
                    Resources resources = packageManager.getResourcesForApplication(
                            info.activityInfo.packageName);
                    d = loadDensityDrawable(resources, iconResId);
                    if (d != null) return d;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // Ignore
            }
            // Fall back to the default icon loading
            d = info.loadIcon(packageManager);
        }
        return d;
    }

    private void getIconSize() {
        Resources resources = getResources();
        // Base size is the platform app icon size in pixels. On xlarge screens it is scaled up one
        // density step, then the size is reduced to 80%. Example: xlarge mdpi with 48px gives
        // 48*240/160 = 72, and 72*0.8 = 57.6 truncates to 57. Densities that are not listed keep
        // the base size.
        int iconDp = resources.getDimensionPixelSize(android.R.dimen.app_icon_size);
        int screenLayout = resources.getConfiguration().screenLayout;
        if ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            // scale the icon up on xlarge screens
            DisplayMetrics metrics = resources.getDisplayMetrics();
            switch (metrics.densityDpi) {
                case DisplayMetrics.DENSITY_LOW:
                    iconDp = iconDp * DisplayMetrics.DENSITY_MEDIUM / DisplayMetrics.DENSITY_LOW;
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    iconDp = iconDp * DisplayMetrics.DENSITY_HIGH / DisplayMetrics.DENSITY_MEDIUM;
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    iconDp = iconDp * DisplayMetrics.DENSITY_XHIGH / DisplayMetrics.DENSITY_HIGH;
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    // 160*2/320 equals 1, so on xhigh the size is unchanged before the 80% step.
                    iconDp = iconDp * DisplayMetrics.DENSITY_MEDIUM * 2 / DisplayMetrics.DENSITY_XHIGH;
                    break;
            }
        }
        iconSize = (int) (iconDp * 0.8);
    }

    private void filterDensity() {
        Resources resources = getResources();
        // iconDensity is the device density, raised one step on xlarge screens, with high and
        // xhigh both mapped to xhigh. Other densities pass through unchanged.
        int density = resources.getDisplayMetrics().densityDpi;
        int screenLayout = resources.getConfiguration().screenLayout;
        if ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            // use a higher density on xlarge screens
            switch (density) {
                case DisplayMetrics.DENSITY_LOW:
                    density = DisplayMetrics.DENSITY_MEDIUM;
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    density = DisplayMetrics.DENSITY_HIGH;
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                case DisplayMetrics.DENSITY_XHIGH:
                    density = DisplayMetrics.DENSITY_XHIGH;
                    break;
            }
        }
        iconDensity = density;
    }

    public void onClick(View v) {
        Intent intent = null;
        if (v == dynamicLayout) {
            intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left);
        } else if (v == stillsLayout) {// 跳转预设的静态壁纸
            intent = new Intent(ChooserForWpActivity.this, LocalWallpaperActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left);
        } else if (v == oneWallpaperStore) {// 跳转指定的静态壁纸商店
            // Tries the store app if it is installed, then the Play Store app through
            // Util.openMarket, then a store web page opened by ACTION_VIEW.
            if (Util.isPackageInstalled(this, AppConstants.wallpaperPackage)) {
                ComponentName compName = new ComponentName(AppConstants.wallpaperPackage,
                        AppConstants.wallpaperStoreClass);
                try {
                    Intent i = new Intent();
                    i.setComponent(compName);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (Util.isPackageInstalled(this, "com.android.vending")) {
                Util.openMarket(this, AppConstants.wallpaperPackage, null);
            } else {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="
                        + AppConstants.wallpaperPackage));
                startActivity(intent);
            }
        }
    }

    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        WallpaperAdapter a = (WallpaperAdapter) parent.getAdapter();
        List<ResolveEntry> entries = a.items;
        ResolveEntry entry = (entries != null) ? entries.get(position) : null;

        Intent intent = null;
        WallpaperAdapter ra = (WallpaperAdapter) parent.getAdapter();
        Intent baseIntent = ra.baseIntent;
        if (ra.items == null) {
            intent = null;
        } else {
            ResolveEntry re = ra.items.get(position);
            Intent replaceIntent = re.intent;
            // re.intent is the adapter's shared baseIntent, so it is copied before its component
            // is set; otherwise every later click would inherit this component.
            intent = new Intent(replaceIntent != null ? replaceIntent : baseIntent);

            ActivityInfo ai = re.info.activityInfo;
            // The component is built from the activity's package and class name, so the intent
            // launches exactly the chosen activity.
            ComponentName cn = new ComponentName(ai.applicationInfo.packageName, ai.name);

            intent.setComponent(cn); // make sure the component is set
        }

        if (intent != null) {
            String action = intent.getAction();
            // Each adapter's intent is built with an action, so getAction is non-null here; only
            // the image-picker intent expects a result.
            if (action.equals(getContentAction)) {
                // The picked image is handled in onActivityResult.
                startActivityForResult(intent, pickImageRequestCode);
            } else {
                startActivity(intent);
            }
            overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed results are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        Uri data = null;
        switch (requestCode) {
            case pickImageRequestCode:
                if (intent != null) {
                    data = intent.getData();
                    // A result that carries no URI is ignored and no preview is shown.
                    if (data == null)
                        break;
                    wallpaperDialog = null;
                    wallpaperDialog = new WallpaperPreviewDialog(this);
                    // The image URI is passed to the preview dialog as a string.
                    final String wpPath = data.toString();
                    wallpaperDialog.showPreview(wpPath, true);
                    wallpaperDialog.show();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open preview dialog; the activity itself is closed only when no
        // preview is showing.
        if (wallpaperDialog != null && wallpaperDialog.isShowing()) {
            if (wallpaperDialog != null) {
                wallpaperDialog.dismiss();
            }
            wallpaperDialog = null;
        } else {
            super.onBackPressed();
        }
    }

}
