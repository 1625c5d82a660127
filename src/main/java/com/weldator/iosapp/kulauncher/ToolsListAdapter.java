/*
 * Supplies rows for a horizontal tools list, one per MenuItem, each showing a title and an icon
 * background. Rows are recycled through a holder tag. While hasRecommend is true, the row at
 * position 3 uses a recommend-state selector drawable instead of its own icon. Setting the flag
 * and calling notifyDataSetChanged therefore switches that single icon.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public final class ToolsListAdapter extends BaseAdapter 
{
	private Context context;
    private List<MenuItem> items;
    private LayoutInflater inflater;
	private int itemWidth;
	private int highlightIndex = 0;
	/**
	 * Package-visible flag set by other code; getView checks it only for position 3.
	 */
	boolean hasRecommend = false;
    
    public ToolsListAdapter(Context context, List<MenuItem> items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
            convertView = inflater.inflate(R.layout.horizontal_list_item_for_tools, null);
            viewHolder.icon= (ImageView)convertView.findViewById(R.id.img_list_item);
            viewHolder.title = (TextView)convertView.findViewById(R.id.text_list_item);
            
            convertView.setTag(viewHolder);

        } 
        else
        {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        viewHolder.title.setText(this.items.get(position).title);
        // Position 3 is a fixed index. With the flag set, the fourth item keeps its title but
        // shows the recommend selector; without it, every row uses its own iconRes. The else
        // branch also resets a recycled row that last showed the selector.
        if(position == 3 && hasRecommend){
        	viewHolder.icon.setBackgroundResource(R.drawable.preview_mode_tools_has_recommend_selector);
        }
        else{
        	// It is set as a background, so a selector resource follows the view's pressed and
        	// selected states.
        	viewHolder.icon.setBackgroundResource(this.items.get(position).iconRes);
        }
        return convertView;
    }
            
    private static final class ViewHolder
    {
        TextView title;
        ImageView icon;
    }
}
