/*
 * Shows the workspace menu as a grid of six entries and starts the matching screen when one is
 * tapped. onCreate turns the parallel title and icon arrays into maps that a SimpleAdapter binds
 * into each cell, and onItemClick maps the tapped position to an intent before dismissing the
 * dialog. Item order is therefore shared by the arrays, the click switch and the adapter's prompt
 * check, and must change in all three together. Taps on the surrounding layout and the menu or
 * back key also close the dialog.
 */
package com.weldator.iosapp.kulauncher;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.weldator.iosapp.kulauncher.activity.ChooserForWpActivity;
import com.weldator.iosapp.kulauncher.activity.EffectActivity;
import com.weldator.iosapp.kulauncher.activity.SettingsActivity4Launcher;
import com.weldator.themestore.activity.ThemeActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class WorkspaceMenuDialog extends MenuDialog  implements
        AdapterView.OnItemClickListener {
    /**
     * Map keys that tie each item's icon and title to the image and text views of the item layout.
     */
    private final String imageKeyName = "imageKey";
    
    private final String textKeyName = "textKey";

    private GridView gridView;

    private List<Map<String, Object>> items;

    private MenuItemAdapter adapter;

    private Context context2;

    /**
     * Menu entries in click order; titleIds and iconIds must stay the same length and aligned by
     * index, since onCreate reads both with one index.
     */
    private int[] titleIds = new int[] {             
            R.string.wallpapers, 
            R.string.effect, 
            R.string.theme,
            R.string.rate_me,
            R.string.sys_setting,
            R.string.mysettings
        };
    
    private int[] iconIds = {
                R.drawable.menu_item_wallpaper_selector,  
                R.drawable.menu_item_effect_selector,             
                R.drawable.menu_item_theme_selector,
                R.drawable.menu_item_rate_me_selector,
                R.drawable.menu_item_setting_selector,
                R.drawable.menu_item_mysettings_selector
        };
    //手势菜单
    private int[] gestureTitleIds = new int[] {		         
            R.string.wallpapers, 
            R.string.effect, 
            R.string.gesture_setting,
            R.string.rate_me,
            R.string.sys_setting,
            R.string.mysettings
			};
	
	private int[] gestureIconIds = {
	            R.drawable.menu_item_wallpaper_selector,  
	            R.drawable.menu_item_effect_selector,             
	          R.drawable.menu_item_gesture_selector,
	            R.drawable.menu_item_rate_me_selector,
	            R.drawable.menu_item_setting_selector,
	            R.drawable.menu_item_mysettings_selector
	    };

    /**
     * Applies the menu dialog style; the public constructor delegates here.
     */
    private WorkspaceMenuDialog(Context context, byte b) {
        super(context, R.style.Theme_MenuDialog);
        context2 = context;
    }

    public WorkspaceMenuDialog(Context context) {
        this(context, (byte) 0);
        context2 = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.workspace_menu_layout);
        gridView = (GridView) findViewById(R.id.menu_gridview);
        items = new ArrayList<Map<String, Object>>();
        // Each map holds an icon resource id and a resolved title string, so index 2 gives the
        // theme selector with the theme title.
        for (int i = 0; i < titleIds.length; i++) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put(imageKeyName, iconIds[i]);
            item.put(textKeyName, context2.getResources().getString(titleIds[i]));
            items.add(item);
        }
        adapter = new MenuItemAdapter(context2, items,
                new String[] {
                        imageKeyName, textKeyName
                }, new int[] {
                        R.id.item_image, R.id.item_text
                });
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        // Tapping the menu layout around the grid closes the dialog.
        findViewById(R.id.menu_layout).setOnClickListener(new DismissClickListener(this));
        setOnKeyListener(new DialogKeyListener(this));
    }
    
    @Override
    public void show() {
        // super.show() runs onCreate on first display, so gridView exists before the layout
        // animation is set on it.
        super.show();
        LayoutAnimationController anim = AnimationUtils.loadLayoutAnimation(context2, 
                R.anim.gridview_enter_anim);
        gridView.setLayoutAnimation(anim);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
        // Positions follow titleIds; the casts to Activity for the slide transitions need the
        // dialog to be built with an Activity context, or they throw ClassCastException.
        switch (pos) {
            case 0:
                Intent intent = new Intent(context2, ChooserForWpActivity.class);
                intent.putExtra("key_start_choose_wp_from", "val_from_menu");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context2.startActivity(intent);
                ((Activity)context2).overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left);
                break;
            case 1:
                Intent effect = new Intent(context2, EffectActivity.class);
                effect.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                effect.putExtra("key_effect_from", "val_from_menu");
                context2.startActivity(effect);
                ((Activity)context2).overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left);
                break;
            case 2:
                // Storing false here hides the prompt that MenuItemAdapter shows on the theme
                // entry.
                PreferenceUtil.putBoolean(context2, "conf_prompt_theme", false);
                Intent gallery = new Intent(context2, ThemeActivity.class);
                gallery.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context2.startActivity(gallery);
                ((Activity)context2).overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left);
                break;
            case 3:
                // Opens this app's store listing; when no app handles market links, startActivity
                // throws and a toast is shown instead.
                Uri uri = Uri.parse("market://details?id="
                        + context2.getPackageName());
                Intent localIntent = new Intent(
                        "android.intent.action.VIEW", uri);
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context2.startActivity(localIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context2, "Sorry,Not able to open!",
                            Toast.LENGTH_SHORT).show();
                }
                break;


            case 4:
                // System settings open in a new task, and the visit is logged to analytics.
                Intent settings = new Intent(Settings.ACTION_SETTINGS);
                settings
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                context2.startActivity(settings);
                MobclickAgent.onEvent(context2, "m_sys_settings");
                break;
            case 5:
                Intent ms = new Intent(context2, SettingsActivity4Launcher.class);
                ms.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ms.putExtra("go_ms_from", "from_menu");
                context2.startActivity(ms);
                ((Activity)context2).overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left);
                break;
        }
        // Runs after every case, so the menu closes once the target has been launched.
        dismiss();
    }
    
    /**
     * Adapter that adds a prompt marker to two cells on top of SimpleAdapter's own binding.
     */
    private final class MenuItemAdapter extends SimpleAdapter {

        public MenuItemAdapter(Context context,
                List<? extends Map<String, ?>> data, String[] from, int[] to) {
            super(context, data, R.layout.menu_item, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            // The marker shows on the last cell while an update is available, and on the theme
            // cell until the theme entry is tapped, since that click stores false under the key
            // that defaults to true here.
            boolean isVisible = (position == 5 && PreferenceUtil
                    .hasUpdate(context2))
                    || (position == 2 && PreferenceUtil.getBoolean(context2,
                            "conf_prompt_theme", true));
            View prompt = view.findViewById(R.id.item_prompt);
            prompt.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            return view;
        }
    }
}
