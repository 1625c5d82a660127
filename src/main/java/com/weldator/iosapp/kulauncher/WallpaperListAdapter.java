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

public final class WallpaperListAdapter extends BaseAdapter 
{
	private Context context;
    private List<MenuItem> items;
    private DisplayImageOptions imageOptions;
    private ImageLoader imageLoader;
    private LayoutInflater inflater;
    private int selectedIndex = -1;
    public WallpaperListAdapter(Context context, List<MenuItem> items) {
        this.context = context;
        this.items = items;
        // slot 0 is the "more wallpapers" entry
        this.items.add(0, new MenuItem(null, 0, null, false));
        DisplayImageOptions.Builder imageBuilder = new DisplayImageOptions.Builder();
        imageBuilder.showImageOnLoading(R.drawable.wallpaper_item_default);
        imageBuilder.showImageForEmptyUri(R.drawable.wallpaper_item_default);
        imageBuilder.showImageOnFail(R.drawable.wallpaper_item_default);
        // IN_SAMPLE_POWER_OF_2 decodes at 1/2, 1/4 and similar sizes near the target view size,
        // which cuts the memory each thumbnail uses. No cache flags are set, so the builder's
        // defaults apply.
        imageBuilder.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
        imageBuilder.considerExifParams(true);
        imageOptions = imageBuilder.bitmapConfig(Bitmap.Config.ARGB_8888).build();
        imageLoader = ImageLoader.getInstance();
        // ImageLoader is a singleton, so this drops bitmaps held for every user of the loader, not
        // just this adapter.
        imageLoader.clearMemoryCache();
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike the other adapters here, this returns the MenuItem itself rather than the
        // position.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        ViewHolder viewHolder = null;
        if (convertView == null) 
        {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.horizontal_list_item_for_wallpaper, null);
            
            viewHolder.image= (ImageView)convertView.findViewById(R.id.img_list_item);
            viewHolder.frame = convertView.findViewById(R.id.img_list_layout);
            
            convertView.setTag(viewHolder);

        } 
        else
        {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        
        if(position==0){
        	// Resource 0 removes the frame background, clearing the wallpaper frame a recycled row
        	// may still show.
        	viewHolder.frame.setBackgroundResource(0);
        	viewHolder.image.setImageResource(R.drawable.preview_mode_more_wallpaper);
        }else{
        	viewHolder.frame.setBackgroundResource(R.drawable.preview_mode_wallpaper_bg);
        	// The URI joins the scheme with the numeric resource id. The loader fills the image
        	// asynchronously and shows the loading placeholder until then.
        	this.imageLoader.displayImage("drawable://" + this.items.get(position).iconRes, viewHolder.image, this.imageOptions);
        }
        return convertView;
    }
            
    /**
     * Holder for a wallpaper row's image and the frame that carries its background.
     */
    private static final class ViewHolder
    {
        ImageView image;
        View frame;
    }
}
