/*
 * Supplies rows for the tools list. Every position except 3 shows its item's title and background
 * icon. Position 3 keeps its title, hides the icon frame and shows an ad frame that holds an ad
 * wall entry. The wall handler is built and loaded only when the frame has no children, and the
 * entry layout inflated into the frame then keeps that view from building another. Rows are
 * recycled through a holder kept in the tag.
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

import com.mobvista.msdk.out.MvWallHandler;

import java.util.List;
import java.util.Map;

public final class ToolAdapter extends BaseAdapter {
    private List<MenuItem> items;
    private Context context;
    private LayoutInflater inflater;
    private MvWallHandler wallHandler;
    private int screenWidth;
    private int lastPosition = 0;
    boolean adLoaded = false;

    public ToolAdapter(final Context context, final List<MenuItem> items,
            final MvWallHandler wallHandler) {
        super();
        this.context = context;
        this.items = items;
        this.wallHandler = wallHandler;
        this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.screenWidth =
                ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                        .getWidth();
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
        ToolViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ToolViewHolder();
            view = inflater.inflate(R.layout.horizontal_list_item_for_tools, null);
            holder.icon = (ImageView)view.findViewById(R.id.img_list_item);
            holder.title = (TextView)view.findViewById(R.id.text_list_item);
            holder.iconFrame = (FrameLayout)view.findViewById(R.id.image_frame);
            holder.adFrame = (FrameLayout)view.findViewById(R.id.ad_frame);
            holder.iconFrame.setTag(Integer.valueOf(100010));
            view.setTag(holder);
        }
        else {
            holder = (ToolViewHolder)convertView.getTag();
            view = convertView;
        }
        holder.title.setText(this.items.get(position).title);
        // Position 3 is fixed, so the list needs at least four items for the ad row to appear, and
        // item 3's iconRes is never shown.
        if (position != 3) {
            holder.iconFrame.setVisibility(View.VISIBLE);
            // Both frames are set on every bind, because a recycled row may come from the other
            // case.
            holder.adFrame.setVisibility(View.GONE);
            holder.icon.setBackgroundResource(items.get(position).iconRes);
        }
        else {
            // The fourth slot hosts the ad wall entry
            holder.iconFrame.setVisibility(View.GONE);
            holder.adFrame.setVisibility(View.VISIBLE);
            holder.adFrame.setFocusable(true);
            // A new wall handler is built and loaded the first time a frame hosts the entry,
            // separate from the one passed to the constructor.
            if (holder.adFrame.getChildCount() == 0) {
            final Map<String, Object> m = MvWallHandler.getWallProperties("YOUR_UNIT_ID");
            final MvWallHandler mWallHandler = new MvWallHandler(m, context, holder.adFrame);
            // Inflating with a root attaches the entry to adFrame and returns adFrame, so the
            // lookups below search inside the frame.
            final View custom = inflater.inflate(R.layout.mob_customer_entry, holder.adFrame);
            custom.findViewById(R.id.imageview).setTag("imageview");
            custom.findViewById(R.id.newtip_area).setTag("newtip");
            mWallHandler.setHandlerCustomerLayout(custom);
            mWallHandler.load();
            }
        }
        return view;
    }

    private static final class ToolViewHolder {
        TextView title;
        ImageView icon;
        ViewGroup iconFrame;
        ViewGroup adFrame;

        private ToolViewHolder() {
            super();
        }

        ToolViewHolder(byte b) {
            this();
        }
    }
}
