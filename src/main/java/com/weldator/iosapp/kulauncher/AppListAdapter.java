/*
 * Binds a list of IconItem values to rows inflated from the app-management layout, each row
 * showing the item's icon and its title in the FontProvider's typeface. getView reuses a row only
 * when its tag holds a row holder; when it inflates a new row it sizes the icon from iconWidth and
 * iconHeight and records a weak reference to that icon view. recycleIcons walks those references,
 * detaches each drawable and empties each live view, and finalize runs it as well, so the
 * reference vector is state shared between row creation and cleanup.
 */
package com.weldator.iosapp.kulauncher;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Vector;

/**
 * ArrayAdapter showing an icon and a title per item.
 */
public final class AppListAdapter<T extends IconItem> extends ArrayAdapter<T> {

    /**
     * the provider from which to load typefaces
     */
    private FontProvider fontProvider;

    /**
     * vector holding weak references to all icon views
     */
    private Vector<WeakReference<ImageView>> iconViews =
            new Vector<WeakReference<ImageView>>();

    /**
     * the required icon height
     */
    int iconHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * the required icon width
     */
    int iconWidth = ViewGroup.LayoutParams.WRAP_CONTENT;


    /**
     * C'tor
     *
     * @param context  the context
     * @param provider the provider from which to load typefaces
     * @param apps     the list of items to display
     */
    public AppListAdapter(final Context context, final FontProvider provider,
            final List<T> apps) {
        // Resource id 0 is passed because getView inflates its own layout and never uses the
        // ArrayAdapter default resource.
        super(context, 0, apps);

        this.fontProvider = provider;
    }


    /**
     * recycles the icons for all item views.
     */
    public final synchronized void recycleIcons() {
        // References whose view has already been collected return null from get() and are skipped.
        for (int i = 0; i < this.iconViews.size(); i++) {
            final ImageView imageView = this.iconViews.get(i).get();
            if (null != imageView) {
                final Drawable drawable = imageView.getDrawable();
                if (null != drawable) {
                    // Clearing the callback stops the drawable from holding a reference back to
                    // the view it was drawn in.
                    drawable.setCallback(null);
                }
                imageView.setImageDrawable(null);
            }
        }
        // After the clear, rows inflated earlier are no longer tracked, and only rows inflated
        // from now on are recycled by the next call.
        this.iconViews.clear();
    }

    @Override
    protected final void finalize() throws Throwable {
        // Recycling here also covers the case where the adapter is discarded without recycleIcons
        // having been called.
        this.recycleIcons();

        super.finalize();
    }

    /**
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public final View getView(final int position, final View convertView,
            final ViewGroup parent) {

        View coreView = convertView;
        AppViewHolder holder = null;
        // A view whose tag is not an AppViewHolder is dropped and a fresh row is inflated, so a
        // foreign convertView is never bound.
        if (null != coreView) {
            final Object tag = coreView.getTag();
            if (tag instanceof AppViewHolder) {
                holder = (AppViewHolder)tag;
            } else {
                coreView = null;
            }
        }

        if (null == coreView) {
            // The adapter's context must be an Activity, otherwise this cast throws
            // ClassCastException.
            final Activity activity = (Activity)this.getContext();
            final LayoutInflater inflater = activity.getLayoutInflater();
            coreView =
                    inflater.inflate(R.layout.list_item_app_management, null);
            holder = new AppViewHolder();

            holder.icon = (ImageView)coreView.findViewById(R.id.imageAppIcon);

            holder.title = (TextView)coreView.findViewById(R.id.textAppTitle);
            holder.title.setTypeface(this.fontProvider.getTypeface());

            // This cast requires the icon's parent in the layout to be a RelativeLayout.
            final RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams)holder.icon.getLayoutParams();
            // Width and height are applied only when a row is created, so changing iconWidth or
            // iconHeight later affects only rows inflated afterwards.
            params.width = this.iconWidth;
            params.height = this.iconHeight;
            holder.icon.setLayoutParams(params);

            coreView.setTag(holder);
            this.iconViews.add(new WeakReference<ImageView>(holder.icon));
        }

        final T app = this.getItem(position);
        // The icon is set again on every bind, so a recycled row never keeps the previous item's
        // drawable.
        holder.icon.setImageDrawable(app.getIcon(coreView.getResources()));
        holder.title.setText(app.getTitle());

        return coreView;
    }

    private static final class AppViewHolder {
        public ImageView icon;
        public TextView title;
    }
}
