/*
 * Shows a list of themes as a grid of equally sized cells, loading each thumbnail on a deferred
 * step. The constructor and updateThemes fill the adapter's own list through
 * ThemeStoreConfig.copyThemes. That call clears the list and drops pro themes when they are
 * hidden. getView reuses or inflates a cell, sets its tag image and title, and posts a
 * ThumbnailLoadTask that later fills the thumbnail. It then compares the theme's package name with
 * the "applying_now" preference to show or hide the applied-theme icon.
 */
package com.weldator.themestore.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldator.themestore.R;
import com.weldator.themestore.ThemeStoreConfig;
import com.weldator.themestore.bean.Theme;

import java.util.ArrayList;
import java.util.List;

public final class ThemeAsyncGridAdapter extends BaseAdapter {
    
    /**
     * Static, so all instances share one value; each constructor overwrites it with the current
     * display density.
     */
    private static float density = 1.0f;

    Context context;

    private List<Theme> themes = new ArrayList<Theme>();

    /**
     * Read by every ThumbnailLoadTask and passed to ThemeHelper.loadPreviewBitmap as its last
     * argument.
     */
    public int lastIndex = 0;
    public int selectedIndex = 0;
    /**
     * Overwritten by each ThumbnailLoadTask just before it sets the bitmap on a view, so it holds
     * the most recently loaded thumbnail.
     */
    Bitmap thumbnailBitmap = null;

    private int screenWidth = 0;
    private int screenHeight = 0;

    public ThemeAsyncGridAdapter(Context context, List<Theme> themes) {
        this.context = context;
        // copyThemes clears this.themes before copying, so a null argument leaves the grid empty
        // rather than failing.
        ThemeStoreConfig.copyThemes(this.themes, themes);
        
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.density;
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public final void updateThemes(List<Theme> themes) {
        ThemeStoreConfig.copyThemes(this.themes, themes);
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return themes.size();
    }

    @Override
    public final Object getItem(int position) {
        return themes.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.gridview_item, null);
            holder = new ViewHolder();
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.applyingIcon = (ImageView) convertView.findViewById(R.id.applying_now);
            holder.tagImage = (ImageView) convertView.findViewById(R.id.tag_iamge);

            convertView.setTag(holder);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(0, 0);
            // The cast applies to the whole difference before the integer division by three. For
            // example, with density 2.0 and width 1080: each gap is 16.5, four gaps are 66, (int)
            // 1014.0 / 3 = 338, and the height is 338 * 5 / 3 = 563.
            int width = (int) (screenWidth
                    - 4 * (8.0F * density + 0.5F)) / 3;
            params.width = width;
            params.height = width * 5 / 3;
            convertView.setLayoutParams(params);
        } else
            holder = (ViewHolder) convertView.getTag();

        Theme theme = themes.get(position);

        // Cells are reused, so both branches must set visibility; otherwise a recycled cell would
        // keep the previous theme's tag.
        if (theme.isPro()) {
            holder.tagImage.setBackgroundResource(R.drawable.hot_icon);
            holder.tagImage.setVisibility(View.VISIBLE);
        } else {
            holder.tagImage.setVisibility(View.GONE);
        }

        holder.title.setText(theme.getTitle());
        // The new Handler is bound to the calling thread's Looper. The task therefore runs on that
        // same thread after getView has returned, instead of loading inside the call.
        Handler mHandler = new Handler();
        mHandler.post(new ThumbnailLoadTask(this, theme, holder));

        Context CastContext = this.context;
        // 获取 SharedPreferences 对象
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(CastContext);
        // 读取 applying_now, 即当前已使用的主题
        String trueThemeName = sharedPrefs.getString("applying_now", context.getPackageName());
        if (trueThemeName.equals(theme.getThemePkgName())) {
            holder.applyingIcon.setVisibility(View.VISIBLE);
        } else {
            holder.applyingIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Package-visible so that ThumbnailLoadTask can reach the thumbnail view directly.
     */
    final class ViewHolder {

        ImageView thumbnail;
        TextView title;
        ImageView applyingIcon;
        ImageView tagImage;
    }

}
