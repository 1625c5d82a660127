/*
 * A grid dialog for picking a page-turning animation, with a cancel button. onCreate builds the
 * effects list from a string array and two parallel local arrays, then binds it to a GridView
 * through the inner EffectAdapter, which reads effects and selectedEffect from the enclosing
 * dialog. A tap on an unchecked effect moves the selection, reports mode 3 and the tapped position
 * to the host EffectActivity, and closes the dialog after 100 ms. A tap on a checked effect is
 * ignored.
 */
package com.weldator.iosapp.kulauncher.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldator.iosapp.kulauncher.R;
import com.weldator.iosapp.kulauncher.activity.EffectActivity;
import com.weldator.iosapp.kulauncher.activity.SettingItem;

import java.util.ArrayList;

public final class TransitionDialog extends Dialog implements AdapterView.OnItemClickListener {
    /**
     * Caches a grid cell's child views in the cell's tag so recycled cells skip findViewById.
     */
    private final class EffectViewHolder {
        ImageView effectImage;
        ImageView selectIcon;
        TextView effectName;
        ImageView newIcon;

        private EffectViewHolder() {
            this.effectImage = null;
            this.selectIcon = null;
            this.effectName = null;
            this.newIcon = null;
        }
    }

    /**
     * Adapter over the dialog's effects list; each cell shows the effect image and name, a select
     * or unselect marker, and a badge when the item is checked.
     */
    private final class EffectAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;

        public EffectAdapter() {
            inflater = (LayoutInflater) TransitionDialog.this.context.getSystemService("layout_inflater");
        }

        public final int getCount() {
            return TransitionDialog.this.effects.size();
        }

        public final Object getItem(int position) {
            return null;
        }

        public final long getItemId(int position) {
            return (long) position;
        }

        /**
         * Cells are recycled through the holder tag as in the other dialogs' adapters, so every
         * cell must carry an EffectViewHolder tag.
         */
        public final View getView(int position, View convertView, ViewGroup parent) {
            View view;
            EffectViewHolder effectHolder;
            if (convertView == null) {
                view = this.inflater.inflate(R.layout.desktop_transition_item, parent, false);
                effectHolder = new EffectViewHolder();
                effectHolder.effectImage = (ImageView) view.findViewById(R.id.item_image);
                effectHolder.selectIcon = (ImageView) view.findViewById(R.id.select);
                effectHolder.effectName = (TextView) view.findViewById(R.id.item_text);
                effectHolder.newIcon = (ImageView) view.findViewById(R.id.effect_new);
                view.setTag(effectHolder);
            } else {
                EffectViewHolder recycledHolder = (EffectViewHolder) convertView.getTag();
                view = convertView;
                effectHolder = recycledHolder;
            }

            SettingItem item = TransitionDialog.this.effects.get(position);
            // A null entry leaves a recycled cell showing whatever it last held.
            if (item != null) {
                effectHolder.effectImage.setBackgroundResource(item.index);
                effectHolder.effectName.setText(item.text);
                effectHolder.selectIcon.setBackgroundResource(R.drawable.desktop_effect_select);
                // Only the cell whose position equals selectedEffect gets the select drawable;
                // every other cell gets the unselect drawable.
                if (TransitionDialog.this.selectedEffect == position) {
                    effectHolder.selectIcon.setBackgroundResource(R.drawable.desktop_effect_select);
                } else {
                    effectHolder.selectIcon.setBackgroundResource(R.drawable.desktop_effect_unselect);
                }

                effectHolder.newIcon.setBackgroundResource(R.drawable.desksetting_prime);
                // Checked items get the prime badge.
                if (item.checked) {
                    effectHolder.newIcon.setVisibility(View.VISIBLE);
                } else {
                    effectHolder.newIcon.setVisibility(View.GONE);
                }
            }

            return view;
        }
    }

    private EffectAdapter adapter = null;
    private Context context = null;
    private GridView effectGrid = null;
    /**
     * Grid positions index this filtered list, not the string array, so they can differ from the
     * array indexes when an effect is skipped.
     */
    private final ArrayList<SettingItem> effects = new ArrayList<SettingItem>();
    /**
     * Position of the highlighted effect in effects, taken from the constructor and moved by
     * onItemClick.
     */
    private int selectedEffect = 0;

    public TransitionDialog(Context context, int selectedEffect) {
        super(context, R.style.single_choice_Dialog);
        this.context = context;
        this.selectedEffect = selectedEffect;
    }

    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R.layout.desk_transition_dialog, null);
        ((Button) view.findViewById(R.id.desk_transition_dialog_cancel_btn)).setOnClickListener(new TransitionDismissListener(this));
        // The i-th entries of animationItems, allImageRes and allIsNew describe one effect. The
        // string array may hold at most 19 entries, or allImageRes[i] throws.
        String[] animationItems = this.context.getResources().getStringArray(R.array.all_page_turning_animation);
        int[] allImageRes = new int[]{R.drawable.effect_default, R.drawable.effect_rotate, R.drawable.effect_bulldoze, R.drawable.effect_windmill, R.drawable.effect_cube, R.drawable.effect_scale,
                R.drawable.effect_flip, R.drawable.effect_cross_flip, R.drawable.effect_fade, R.drawable.effect_snake, R.drawable.effect_cardstack, R.drawable.effect_domino, R.drawable.effect_slice,
                R.drawable.effect_singlerandom, R.drawable.effect_chariot, R.drawable.effect_cylinder, R.drawable.effect_sphere, R.drawable.effect_ferris_wheel, R.drawable.effect_gathering};
        // Only the last three entries are true; those items show the badge and ignore taps.
        boolean[] allIsNew = new boolean[]{false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, true, true, true};
        String crossFlipStr = this.context.getResources().getString(R.string.turning_animation_cross_flip);
        // the cross flip effect is only offered on API level 14 and above
        for (int i = 0; i < animationItems.length; i++) {
            // The cross flip entry is recognised by its display string and skipped below API 14,
            // and every effect after it then moves up one grid position.
            if (!crossFlipStr.equals(animationItems[i]) || Build.VERSION.SDK_INT >= 14) {
                SettingItem item = new SettingItem(animationItems[i], allImageRes[i], allIsNew[i]);
                this.effects.add(item);
            }
        }

        this.adapter = new EffectAdapter();
        this.effectGrid = (GridView) view.findViewById(R.id.desk_transition_dialog_effect_gridview);
        this.effectGrid.setAdapter(this.adapter);
        this.effectGrid.setOnItemClickListener(this);
        setContentView(view);
    }

    /**
     * Taps on checked items do nothing at all, not even closing the dialog.
     */
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (!this.effects.get(position).checked) {
            this.selectedEffect = position;
            this.adapter.notifyDataSetChanged();
            try {
                ((EffectActivity) context).onItemSelected(3, position);
            } catch (Exception e) {
                new StringBuilder("DesktopTransitionDialog onItemClick error == ").append(e);
            }
            // As in SingleChoiceDialog, closing is posted 100 ms later on the current looper
            // instead of done at once.
            new Handler().postDelayed(new TransitionDismisser(this), 100);
        }
    }
}
