/*
 * Supplies rows for a theme picker built on the caller's Theme list. Position 0 is a fixed entry,
 * and every later position shows a theme's title and preview. The constructor inserts a blank
 * Theme at index 0 of the passed list itself, so the caller's list grows by one and its indexes
 * shift; a theme at caller index 2 appears at position 3. Previews are loaded by a
 * ThemePreviewLoader that reads context and previewSize from this adapter.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public final class ThemeAdapter extends BaseAdapter {

    List<Theme> themes;
    Context context;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    int selectedPosition = -1;
    private DisplayImageOptions displayOptions;
    /**
     * previewSize is read by ThemePreviewLoader when each load runs, so it should be set before
     * rows are bound.
     */
    int previewSize = 0;

    public ThemeAdapter(final Context context, final List<Theme> themes) {
        super();
        this.themes = themes;
        this.context = context;
        // Position 0 is the "more themes" entry
        this.themes.add(0, new Theme());
        final DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();
        b.showImageOnLoading(R.drawable.wallpaper_item_default);
        b.showImageForEmptyUri(R.drawable.wallpaper_item_default);
        b.showImageOnFail(R.drawable.wallpaper_item_default);
        b.cacheInMemory(true);
        b.cacheOnDisk(true);
        b.considerExifParams(true);
        this.displayOptions = b.bitmapConfig(Bitmap.Config.ARGB_8888).build();
        this.imageLoader = ImageLoader.getInstance();
        this.inflater =
                (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        return this.themes.size();
    }

    @Override
    public final Object getItem(int position) {
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        ThemeViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ThemeViewHolder();
            // Passing the parent with attach set to false applies the row's layout parameters from
            // the parent without adding the row to it.
            view = inflater.inflate(R.layout.horizontal_list_item_for_theme, parent, false);
            holder.preview = (ImageView)view.findViewById(R.id.img_list_item);
            holder.title = (TextView)view.findViewById(R.id.text_list_item);
            view.setTag(holder);
        }
        else {
            holder = (ThemeViewHolder)convertView.getTag();
            view = convertView;
        }

        boolean isSelected;
        if (position == 0) {
            // The placeholder Theme at position 0 is never read; its title and image come from
            // resources.
            holder.title.setText(R.string.more_themes);
            holder.preview.setImageResource(R.drawable.preview_mode_more_theme);
            isSelected = false;
        }
        else {
            Theme theme = themes.get(position);
            holder.title.setText(theme.getTitle());
            // A Handler created without a Looper posts to the current thread, so the preview loads
            // on the binding thread after getView returns, not in the background.
            new Handler().post(new ThemePreviewLoader(this, theme, holder));
            // Position 0 is never marked selected, even when selectedPosition is 0.
            isSelected = position == selectedPosition;
        }
        // setSelected is applied on every bind, so a recycled row drops a previous selection.
        view.setSelected(isSelected);
        return view;
    }

    static final class ThemeViewHolder {
        TextView title;
        ImageView preview;

        private ThemeViewHolder() {
            super();
        }

        ThemeViewHolder(byte b) {
            this();
        }
    }
}
