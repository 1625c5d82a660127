/*
 * Supplies rows for a list of page-animation effect entries, each showing the entry's title, its
 * icon resource and a selected mark. The mark is visible only for the entry whose key equals
 * EffectConfig.getPageAnim(), so the highlight follows the stored setting rather than a tapped
 * position. Rows already on screen keep their mark until getView binds them again. Rows are
 * recycled through a holder kept in the view's tag.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public final class EffectAdapter extends BaseAdapter {
    private List<MenuItem> items;
    private Context context;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    int selectedPosition = -1;
    private DisplayImageOptions displayOptions;

    public EffectAdapter(final Context context, final List<MenuItem> items) {
        super();
        this.context = context;
        this.items = items;
        // These loader options show the default wallpaper item drawable while loading, for an
        // empty URI and on failure, and they cache both in memory and on disk.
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
        return this.items.size();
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
        EffectViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new EffectViewHolder();
            view = inflater.inflate(R.layout.horizontal_list_item_for_effect, null);
            holder.icon = (ImageView)view.findViewById(R.id.img_list_item);
            holder.title = (TextView)view.findViewById(R.id.text_list_item);
            holder.selectedMark = (ImageView)view.findViewById(R.id.img_list_item_selected);
            view.setTag(holder);
        }
        else {
            // Reuse assumes convertView was inflated by this adapter and carries an
            // EffectViewHolder tag.
            holder = (EffectViewHolder)convertView.getTag();
            view = convertView;
        }

        holder.title.setText(items.get(position).title);
        holder.icon.setImageResource(items.get(position).iconRes);
        // Every item's key must be non-null here, or equals throws NullPointerException.
        if (this.items.get(position).key.equals(EffectConfig.getPageAnim())) {
            holder.selectedMark.setVisibility(View.VISIBLE);
        }
        else {
            // GONE rather than INVISIBLE also removes the mark's space from the row's layout.
            holder.selectedMark.setVisibility(View.GONE);
        }
        return view;
    }

    private static final class EffectViewHolder {
        TextView title;
        ImageView icon;
        ImageView selectedMark;

        private EffectViewHolder() {
            super();
        }

        EffectViewHolder(byte b) {
            this();
        }
    }
}
