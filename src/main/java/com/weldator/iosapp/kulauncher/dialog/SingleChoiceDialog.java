/*
 * A list dialog that shows a title, one row per string in items, and a marker on the row at
 * selectedIndex, and reports taps to an OnChoiceSelectedListener together with a mode code.
 * onCreate builds the list with the inner ChoiceAdapter, which reads items and selectedIndex
 * straight from the enclosing dialog, so changing selectedIndex and calling notifyDataSetChanged
 * redraws the markers. Row taps go to onItemClick, which closes the dialog through
 * SingleChoiceDismisser after a short delay; the cancel button closes it at once through
 * SingleChoiceDismissListener.
 */
package com.weldator.iosapp.kulauncher.dialog;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldator.iosapp.kulauncher.R;

public final class SingleChoiceDialog extends Dialog implements AdapterView.OnItemClickListener {
    /**
     * Caches a row's child views in the row's tag so recycled rows skip findViewById.
     */
    private final class ChoiceViewHolder {
        TextView titleView;
        ImageView gridView;
        ImageView liveWallpaperIcon;
        ImageView hotIcon;

		private ChoiceViewHolder() {
            this.titleView = null;
            this.gridView = null;
            this.liveWallpaperIcon = null;
            this.hotIcon = null;
        }
    }

    /**
     * Adapter over the dialog's items array; it has no data of its own and reads items and
     * selectedIndex from the outer instance on every call.
     */
    private final class ChoiceAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private boolean iconStartInstalled;

        public ChoiceAdapter() {
            boolean installed = false;
            this.inflater = null;
            this.iconStartInstalled = false;
            this.inflater = (LayoutInflater) SingleChoiceDialog.this.context.getSystemService("layout_inflater");
            // checks whether the live wallpaper icon-start activity is installed
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.op.weldator.launchertheme.ioswallpaper", "com.weldator.app.livewallpaper.iconstart.IconStart"));
            if (SingleChoiceDialog.this.context.getPackageManager().queryIntentActivities(intent, 0).size() != 0) {
                installed = true;
            }
            this.iconStartInstalled = installed;
        }

        /**
         * The row count is the length of items, so items must be non-null before the list is
         * shown.
         */
        public final int getCount() {
            return SingleChoiceDialog.this.items.length;
        }

        /**
         * No item objects are exposed; the dialog works only with row positions.
         */
        public final Object getItem(int position) {
            return null;
        }

        public final long getItemId(int position) {
            return (long) position;
        }

        /**
         * A fresh row is inflated and given a holder only when there is no convertView. Otherwise
         * the recycled row's tag is reused, so every row must carry a ChoiceViewHolder tag.
         */
        public final View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ChoiceViewHolder choiceViewHolder;
            if (convertView == null) {
                view = this.inflater.inflate(R.layout.desk_setting_dialog_for_classify_choice_list_item, parent, false);
                choiceViewHolder = new ChoiceViewHolder();
                choiceViewHolder.titleView = (TextView) view.findViewById(R.id.desk_setting_classify_choice_list_item_title);
                choiceViewHolder.gridView = (ImageView) view.findViewById(R.id.desk_setting_classify_choice_list_item_gridview);
                choiceViewHolder.liveWallpaperIcon = (ImageView) view.findViewById(R.id.live_wallpaper_icon);
                choiceViewHolder.hotIcon = (ImageView) view.findViewById(R.id.desk_setting_classify_choice_list_item_hot);
                view.setTag(choiceViewHolder);
            } else {
                ChoiceViewHolder recycledHolder = (ChoiceViewHolder) convertView.getTag();
                view = convertView;
                choiceViewHolder = recycledHolder;
            }
            choiceViewHolder.titleView.setText(SingleChoiceDialog.this.items[position]);
            // Markers: with selectedIndex 2, row 2 gets the select drawable and rows 0, 1 and 3
            // get the unselect drawable; with -1, every row's marker is hidden.
            if (SingleChoiceDialog.this.selectedIndex == -1) {
                // With no selection the marker is hidden.
                choiceViewHolder.gridView.setVisibility(View.GONE);
            } else if (SingleChoiceDialog.this.selectedIndex == position) {
                choiceViewHolder.gridView.setVisibility(View.VISIBLE);
                choiceViewHolder.gridView.setBackgroundResource(R.drawable.desk_setting_singlechoice_select);
            } else {
                choiceViewHolder.gridView.setVisibility(View.VISIBLE);
                choiceViewHolder.gridView.setBackgroundResource(R.drawable.desk_setting_singlechoice_unselect);
            }
            return view;
        }
    }

    public interface OnChoiceSelectedListener {
        void onItemSelected(int mode, int position);
    }

    /**
     * Public value that, in choice mode 6 only, is passed to the listener as the mode in place of
     * 6; it defaults to -1.
     */
    public int pendingSelection;
    private ChoiceAdapter adapter;
    private int choiceMode;
    private Context context;
    private String[] items;
    private OnChoiceSelectedListener listener;
    private int selectedIndex;
    private String title;


    /**
     * selectedIndex may be -1 for no selection, and choiceMode decides how onItemClick treats
     * taps.
     */
    public SingleChoiceDialog(Context context, String title, int selectedIndex, String[] items, int choiceMode, OnChoiceSelectedListener onChoiceSelectedListener) {
        super(context, R.style.single_choice_Dialog);
        this.context = null;
        this.title = null;
        this.selectedIndex = 0;
        this.items = null;
        this.choiceMode = -1;
        this.adapter = null;
        this.listener = null;
        this.pendingSelection = -1;
        this.context = context;
        this.title = title;
        this.selectedIndex = selectedIndex;
        this.items = items;
        this.choiceMode = choiceMode;
        this.listener = onChoiceSelectedListener;
    }

    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R.layout.desk_setting_dialog_for_classify_choice, null);
        ((TextView) view.findViewById(R.id.desk_setting_classify_choice_dialog_title)).setText(this.title);
        ListView listView = (ListView) view.findViewById(R.id.desk_setting_dialog_classify_choice_dialog_listview);
        // The adapter is created here, so onItemClick must not run before onCreate.
        this.adapter = new ChoiceAdapter();
        listView.setAdapter(this.adapter);
        listView.setOnItemClickListener(this);
        ((Button) view.findViewById(R.id.desk_setting_classify_choice_dialog_single_cancel_btn)).setOnClickListener(new SingleChoiceDismissListener(this));
        setContentView(view);
    }

    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // In modes 1, 2, 4, 5, 6, 7 and 9, a tap changes the selection and notifies the listener.
        // In any other mode, for example 3, the block is skipped: nothing is reported and the
        // dialog just closes.
        if (this.choiceMode == 1 || this.choiceMode == 2 || this.choiceMode == 4 || this.choiceMode == 5 || this.choiceMode == 6 || this.choiceMode == 7 || this.choiceMode == 9) {
            // Tapping the row that is already selected returns early, leaving the dialog open with
            // no callback.
            if (this.selectedIndex != position) {
                this.selectedIndex = position;
                // The marker is redrawn before the listener runs, so the new choice shows even
                // while the callback works.
                this.adapter.notifyDataSetChanged();
                if (this.listener != null) {
                    if (this.choiceMode == 6) {
                        this.listener.onItemSelected(this.pendingSelection, position);
                    } else {
                        this.listener.onItemSelected(this.choiceMode, position);
                    }
                }
            } else {
                return;
            }
        }
        // Closing is posted 100 ms later on the current thread's looper rather than done at once,
        // so the dialog stays up briefly after the tap.
        new Handler().postDelayed(new SingleChoiceDismisser(this), 100);
    }
}
