/*
 * Supplies rows for the "other" settings list. Each row shows a title, a background icon and a
 * switch image that reflects a boolean preference named by the item's key. Items whose key
 * contains "not_switch" hide the switch. New rows are sized to a fifth of the display width and
 * 100 pixels high, and they are recycled through a holder kept in the tag.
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

public final class OtherAdapter extends BaseAdapter {
    private List<MenuItem> items;
    private Context context;
    private LayoutInflater inflater;
    private int itemWidth;

    public OtherAdapter(final Context context, final List<MenuItem> items) {
        super();
        this.context = context;
        this.items = items;
        this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The display width is read only once, here, so later size changes do not resize rows.
        itemWidth =
                ((WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE))
                        .getDefaultDisplay().getWidth();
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
        final OtherViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new OtherViewHolder();
            view = inflater.inflate(R.layout.horizontal_list_item_for_other, null);
            holder.icon = (ImageView)view.findViewById(R.id.img_list_item);
            holder.title = (TextView)view.findViewById(R.id.text_list_item);
            holder.switchIcon = (ImageView)view.findViewById(R.id.img_list_item_switch);
            view.setTag(holder);
            // For example, a display 1080 pixels wide gives rows 216 pixels wide and 100 pixels
            // high.
            view.setLayoutParams(new FrameLayout.LayoutParams(this.itemWidth / 5, 100));
            view.setTag(holder);
        }
        else {
            holder = (OtherViewHolder)convertView.getTag();
            view = convertView;
        }
        final MenuItem entry = this.items.get(position);
        holder.title.setText(entry.title);
        holder.icon.setBackgroundResource(entry.iconRes);
        // contains rather than equals is used, so any key holding that substring hides the switch.
        if (entry.key.contains("not_switch")) {
            holder.switchIcon.setVisibility(View.GONE);
        }
        else {
            holder.switchIcon.setVisibility(View.VISIBLE);
            // The preference is read on every bind, with the item's defaultValue used when it is
            // unset, so a toggled value appears as soon as the row is bound again.
            if (PreferenceUtil.getBoolean(this.context, entry.key, entry.defaultValue)) {
                holder.switchIcon.setImageResource(R.drawable.preview_mode_other_on);
            }
            else {
                holder.switchIcon.setImageResource(R.drawable.preview_mode_other_off);
            }
        }
        return view;
    }

    private static final class OtherViewHolder {
        TextView title;
        ImageView icon;
        ImageView switchIcon;

        private OtherViewHolder() {
            super();
        }

        OtherViewHolder(byte b) {
            this();
        }
    }
}
