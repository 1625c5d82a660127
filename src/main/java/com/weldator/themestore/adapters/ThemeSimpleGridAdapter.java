/*
 * Shows themes in the same grid layout as ThemeGridAdapter. The constructor copies the list
 * through ThemeStoreConfig.copyThemes, which hides pro themes when they are turned off. Each new
 * cell is sized to a third of the screen width minus gaps, with a 5:3 height-to-width ratio. Each
 * call sets the pro tag and title and passes the thumbnail URL to ThemeHelper.
 */
package com.weldator.themestore.adapters;

import android.content.Context;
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
import com.weldator.themestore.c.ThemeHelper;

import java.util.ArrayList;
import java.util.List;

public final class ThemeSimpleGridAdapter extends BaseAdapter {

    /**
     * One static value for all instances; whichever constructor ran last decides it.
     */
    private static float density = 1.0f;
    
    private Context context;

    /**
     * copyThemes empties this list before filling it, so a null source gives zero items.
     */
    public List<Theme> themes = new ArrayList<Theme>();

    private int screenWidth = 0;
    private int screenHeight = 0;

    public ThemeSimpleGridAdapter(Context context, List<Theme> themes) {
        this.context = context;
        ThemeStoreConfig.copyThemes(this.themes, themes);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.density;
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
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
            // For density 1.5 and width 720: each gap is 12.5, four gaps are 50, and 670 / 3 = 223
            // wide, giving 223 * 5 / 3 = 371 tall.
            int width = (int) (screenWidth
                    - 4 * (8.0F * density + 0.5F)) / 3;
            params.width = width;
            params.height = width * 5 / 3;
            convertView.setLayoutParams(params);
        } else
            holder = (ViewHolder) convertView.getTag();

        Theme theme = themes.get(position);

        // Both branches set visibility so that a reused cell does not keep an earlier theme's pro
        // tag.
        if (theme.isPro()) {
            holder.tagImage.setVisibility(View.VISIBLE);
        } else {
            holder.tagImage.setVisibility(View.GONE);
        }

        holder.title.setText(theme.getTitle());
        
        // initImageLoader runs each time, immediately before displayImage.
        ThemeHelper.initImageLoader();
        ThemeHelper.displayImage(holder.thumbnail, theme.getThumbnailUrl());
        
        return convertView;
    }

    final class ViewHolder {

        ImageView thumbnail;
        TextView title;
        ImageView applyingIcon;
        ImageView tagImage;
    }

}
