/*
 * Supplies rows for a wallpaper picker over the caller's MenuItem list. The constructor inserts a
 * blank MenuItem at index 0 of that list, so the caller's list grows by one and position 0 becomes
 * a fixed entry with no frame background. Other positions show the item's iconRes drawable through
 * the shared ImageLoader, with a default drawable while loading, for an empty URI and on failure.
 * The constructor also clears the loader's memory cache, which belongs to the process-wide
 * getInstance loader rather than to this adapter.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public final class WallpaperAdapter extends BaseAdapter {
    private List<MenuItem> items;
    private Context context;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private int selectedPosition = -1;
    private DisplayImageOptions displayOptions;

    public WallpaperAdapter(final Context context, final List<MenuItem> items) {
        super();
        this.context = context;
        this.items = items;
        // Position 0 is the "more wallpapers" entry
        this.items.add(0, new MenuItem(null, 0, null, false));
        final DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();
        b.showImageOnLoading(R.drawable.wallpaper_item_default);
        b.showImageForEmptyUri(R.drawable.wallpaper_item_default);
        b.showImageOnFail(R.drawable.wallpaper_item_default);
        // Images are decoded subsampled by powers of two; unlike the theme and effect adapters, no
        // memory or disk caching is requested here.
        b.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
        b.considerExifParams(true);
        this.displayOptions = b.bitmapConfig(Bitmap.Config.ARGB_8888).build();
        this.imageLoader = ImageLoader.getInstance();
        this.imageLoader.clearMemoryCache();
        this.inflater =
                (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        // The MenuItem itself is returned, including the blank placeholder at position 0.
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        WallpaperViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new WallpaperViewHolder();
            view = inflater.inflate(R.layout.horizontal_list_item_for_wallpaper, null);
            holder.image = (ImageView)view.findViewById(R.id.img_list_item);
            holder.frame = view.findViewById(R.id.img_list_layout);
            view.setTag(holder);
        }
        else {
            holder = (WallpaperViewHolder)convertView.getTag();
            view = convertView;
        }

        if (position == 0) {
            // Resource 0 removes the background, which a row recycled from a wallpaper position
            // would otherwise keep.
            holder.frame.setBackgroundResource(0);
            holder.image.setImageResource(R.drawable.preview_mode_more_wallpaper);
        }
        else {
            holder.frame.setBackgroundResource(R.drawable.preview_mode_wallpaper_bg);
            this.imageLoader.displayImage("drawable://" + this.items.get(position).iconRes,
                    holder.image, displayOptions);
        }

        return view;
    }

    private static final class WallpaperViewHolder {
        ImageView image;
        View frame;

        private WallpaperViewHolder() {
            super();
        }

        WallpaperViewHolder(byte b) {
            this();
        }
    }
}
