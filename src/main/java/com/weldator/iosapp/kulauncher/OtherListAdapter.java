/*
 * Supplies rows for a horizontal list of assorted options. Each row shows an item's title and icon
 * and, for toggle items, an on/off indicator read from stored preferences. The constructor records
 * the display width, and getView sizes each newly inflated row to a fifth of it. Rows are recycled
 * through a holder tag. Every bind re-reads the preference, so after notifyDataSetChanged the
 * indicator matches the stored value.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public final class OtherListAdapter extends BaseAdapter 
{
    private Context context;
    private List<MenuItem> items;
    private LayoutInflater inflater;
	private int itemWidth;
    
    public OtherListAdapter(Context context, List<MenuItem> items) 
    {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Width in pixels of the default display, read once here; a later change to that width is
		// not seen unless a new adapter is built.
		itemWidth =((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();   
    }
    
    @Override
    public int getCount() {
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
        if (convertView == null) 
        {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.horizontal_list_item_for_other, null);
            viewHolder.icon= (ImageView)convertView.findViewById(R.id.img_list_item);
            viewHolder.title = (TextView)convertView.findViewById(R.id.text_list_item);
            viewHolder.switchIcon = (ImageView)convertView.findViewById(R.id.img_list_item_switch);
            
            convertView.setTag(viewHolder);
            
            // five items fit across the screen
            int viewWidth=itemWidth/ 5;
            convertView.setLayoutParams(new FrameLayout.LayoutParams(viewWidth,100)); 
            convertView.setTag(viewHolder);

        } 
        else
        {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        MenuItem item = this.items.get(position);
        viewHolder.title.setText(item.title);
        viewHolder.icon.setBackgroundResource(item.iconRes);
        // A key that contains "not_switch" anywhere marks an item with no toggle. Every other key
        // is used as a preference name, and item.defaultValue is the result when that preference
        // is unset.
        if(item.key.contains("not_switch"))
        {
        	viewHolder.switchIcon.setVisibility(View.GONE);
        }
        else
        {
        	viewHolder.switchIcon.setVisibility(View.VISIBLE);
        	// Both branches set an image so a recycled row never shows the previous item's state.
        	if(PreferenceUtil.getBoolean(context, item.key, item.defaultValue))
        	{
        		viewHolder.switchIcon.setImageResource(R.drawable.preview_mode_other_on);
        	}
        	else
        	{
        		viewHolder.switchIcon.setImageResource(R.drawable.preview_mode_other_off);
        	}
        }
        
        return convertView;
    }
            
    private static final class ViewHolder
    {
        TextView title;
        ImageView icon;
        ImageView switchIcon;
    }
}
