/*
 * Supplies rows for a horizontal list of page-animation effects, one row per MenuItem in the
 * caller's list. getView inflates a row or reuses a recycled one, keeping its child views in a
 * holder stored as the row's tag. It then fills the title and icon from the item. The selected
 * mark shows only when the item's key equals the value EffectConfig.getPageAnim() returns at bind
 * time. The constructor also prepares image-loader options and takes the shared ImageLoader
 * instance.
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

public final class EffectListAdapter extends BaseAdapter 
{
    int selectedIndex = -1;
    private Context context;
    private List<MenuItem> items;

    private DisplayImageOptions imageOptions;

    private ImageLoader imageLoader;
    private LayoutInflater inflater;
    
    public EffectListAdapter(Context context, List<MenuItem> items) 
    {
        this.context = context;
        this.items = items;
        
        DisplayImageOptions.Builder imageBuilder = new DisplayImageOptions.Builder();
        imageBuilder.a = R.drawable.wallpaper_item_default;
        imageBuilder.b = R.drawable.wallpaper_item_default;
        imageBuilder.c = R.drawable.wallpaper_item_default;

        imageBuilder.h = true;
        imageBuilder.i = true;
        imageBuilder.m = true;
        // ARGB_8888 stores four bytes per pixel with a full alpha channel.
        imageOptions = imageBuilder.bitmapConfig(Bitmap.Config.ARGB_8888).build();
        imageLoader = ImageLoader.getInstance();
        // The inflater is fetched once from the context and reused for every new row.
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    public int getCount() {
        // The count is read from the shared list on each call, so changes to that list appear
        // after notifyDataSetChanged.
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        ViewHolder viewHolder = null;
        // A null convertView means no row is available to recycle, so a new one is inflated and
        // its three child views are cached in a holder. Otherwise the holder saved by an earlier
        // inflation is reused, which avoids repeated findViewById calls.
        if (convertView == null) 
        {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.horizontal_list_item_for_effect, null);

            viewHolder.icon= (ImageView)convertView.findViewById(R.id.img_list_item);
            viewHolder.title = (TextView)convertView.findViewById(R.id.text_list_item);
            viewHolder.selectedMark = (ImageView)convertView.findViewById(R.id.img_list_item_selected);
            convertView.setTag(viewHolder);
        } 
        else
        {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        viewHolder.title.setText(this.items.get(position).title);
        viewHolder.icon.setImageResource(this.items.get(position).iconRes);
        // Selection comes from the global setting read on each bind, not from selectedIndex. For
        // example, if getPageAnim() returns the key of item 2, only row 2 shows the mark. Both
        // branches set visibility because a recycled row keeps whatever state it had before.
        if(items.get(position).key.equals(EffectConfig.getPageAnim()))
        {
        	viewHolder.selectedMark.setVisibility(View.VISIBLE);
        }
        else
        {
        	viewHolder.selectedMark.setVisibility(View.GONE);
        }
        return convertView;
    }
            
    /**
     * Caches one row's child views so a recycled row can be rebound without looking them up again.
     */
    private static final class ViewHolder
    {
        TextView title;
        ImageView icon;
        ImageView selectedMark;
    }
}
