/*
 * Supplies rows for a horizontal theme picker. Row 0 is a fixed "more themes" entry, and each
 * later row shows a Theme's title and preview. The constructor inserts a blank Theme at index 0 of
 * the caller's list and builds image-loader options. getView sets the title at once, then posts a
 * Runnable that loads the preview through ThemeHelper.loadPreviewBitmap and puts it on the row's
 * icon. The row whose position equals selectedIndex is marked selected.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldator.themestore.bean.Theme;
import com.weldator.themestore.c.ThemeHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public final class ThemeListAdapter extends BaseAdapter 
{
    int selectedIndex = -1;
    List<Theme> themes;
    Context context;
    private DisplayImageOptions imageOptions;
    private ImageLoader imageLoader;
    private LayoutInflater inflater;
    int thumbSize;
    
    public ThemeListAdapter(Context context, List<Theme> themes) 
    {
        this.themes = themes;
        this.context = context;
        // slot 0 is the "more themes" entry
        this.themes.add(0, new Theme());

        DisplayImageOptions.Builder imageBuilder = new DisplayImageOptions.Builder();
        // The same drawable is used while loading, for an empty URI and on failure. Bitmaps are
        // cached in memory and on disk, and EXIF orientation is honoured.
        imageBuilder.showImageOnLoading(R.drawable.wallpaper_item_default);
        imageBuilder.showImageForEmptyUri(R.drawable.wallpaper_item_default);
        imageBuilder.showImageOnFail(R.drawable.wallpaper_item_default);
        imageBuilder.cacheInMemory(true);
        imageBuilder.cacheOnDisk(true);
        imageBuilder.considerExifParams(true);
        this.imageOptions = imageBuilder.bitmapConfig(Bitmap.Config.ARGB_8888).build();
        this.imageLoader = ImageLoader.getInstance();
        this.inflater = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }

    public final int getCount() 
    {
        return this.themes.size();
    }

    public final Object getItem(int position) 
    {
        return Integer.valueOf(position);
    }

    public final long getItemId(int position)
    {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) 
    {
        ViewHolder viewHolder = null;
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            // Passing the parent with attachToRoot false gives the row layout params that match
            // the parent's type, without adding the row to the parent.
            convertView = this.inflater.inflate(R.layout.horizontal_list_item_for_theme, parent, false);
            viewHolder.icon = ((ImageView)convertView.findViewById(R.id.img_list_item));
            viewHolder.title = ((TextView)convertView.findViewById(R.id.text_list_item));
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // The flag starts false, so the "more themes" row and every unselected row clear any
        // selected state left on a recycled view.
        boolean isSelect = false;
        if (position == 0)
        {
            viewHolder.title.setText(R.string.more_themes);
            viewHolder.icon.setImageResource(R.drawable.preview_mode_more_theme);
        }
        else
        {
            final Theme theme = this.themes.get(position);
            final ViewHolder holder = viewHolder;
            viewHolder.title.setText(theme.getTitle());
            // new Handler() binds to the looper of the calling thread, normally the UI thread
            // during getView. The bitmap is therefore loaded on that thread in a later message,
            // not within this call. The Runnable captures this bind's holder and theme.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    holder.icon.setImageBitmap(ThemeHelper.loadPreviewBitmap(context,
                            theme.getThemePkgName(), theme.getThumbnailName(), thumbSize));
                }
            });
            // selectedIndex starts at -1, which matches no position, so no row is selected until
            // it is set. Position 0 never reaches this check.
            if (position == this.selectedIndex) 
            isSelect = true;
        }
          convertView.setSelected(isSelect);
        return convertView;
    }
            
    /**
     * Holder for the title and icon views of one theme row.
     */
    static final class ViewHolder
    {
        TextView title;
        ImageView icon;
    }
}
