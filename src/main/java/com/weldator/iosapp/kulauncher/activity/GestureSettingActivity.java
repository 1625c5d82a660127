package com.weldator.iosapp.kulauncher.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.weldator.common.click.BaseActivity;
import com.weldator.iosapp.kulauncher.EffectConfig;
import com.weldator.iosapp.kulauncher.R;
import com.weldator.iosapp.kulauncher.dialog.SingleChoiceDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The gestures on Home and the action each runs. A tap on a gesture offers the actions; the one
 * picked is stored in the prefs file conf_gesture_setting under the gesture's key, where
 * EffectConfig.getGestureSetting reads it.
 */
public class GestureSettingActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        SingleChoiceDialog.OnChoiceSelectedListener {

    private final String[] keys = {EffectConfig.appDrawerUpKey, EffectConfig.workspaceTwoUpKey,
            EffectConfig.workspaceTwoDownKey, EffectConfig.doubleClickKey};
    private final int[] names = {R.string.gesture_swipe_up, R.string.gesture_two_up, R.string.gesture_two_down,
            R.string.gesture_double_tap};
    private String[] actions;
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gesture_setting);
        titleBar.setTitleText(R.string.gesture_setting);
        actions = getResources().getStringArray(R.array.gesture_actions);
        list = (ListView) findViewById(R.id.gesture_list);
        list.setOnItemClickListener(this);
        showSettings();
    }

    private void showSettings() {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (int i = 0; i < keys.length; i++) {
            Map<String, String> row = new HashMap<String, String>();
            row.put("name", getString(names[i]));
            row.put("action", actions[EffectConfig.getGestureSetting(this, keys[i])]);
            rows.add(row);
        }
        list.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[] {"name", "action"}, new int[] {android.R.id.text1, android.R.id.text2}));
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // mode 6 reports the dialog's pendingSelection, here the gesture's row, with the action
        SingleChoiceDialog dialog = new SingleChoiceDialog(this, getString(names[position]),
                EffectConfig.getGestureSetting(this, keys[position]), actions, 6, this);
        dialog.pendingSelection = position;
        dialog.show();
    }

    public void onItemSelected(int gesture, int action) {
        getSharedPreferences("conf_gesture_setting", Context.MODE_PRIVATE).edit().putInt(keys[gesture], action).commit();
        showSettings();
    }
}
