/*
 * Settings screen for three launcher effects: page-turn animation, scene mode (its row is hidden)
 * and edit-state effect. Each effect stores a value string in preferences. Its display names and
 * values are parallel arrays matched by index, and loadSetting turns the stored value into an
 * index, replacing a missing or unknown value with the resource default and saving it. Clicking a
 * row opens a dialog. SingleChoiceDialog reports the choice back through onItemSelected, which
 * saves the value, re-reads the index and updates that row's summary text.
 */
package com.weldator.iosapp.kulauncher.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.weldator.common.click.BaseActivity;
import com.weldator.common.view.CommonTitleBar;
import com.weldator.iosapp.kulauncher.R;
import com.weldator.iosapp.kulauncher.PreferenceUtil;
import com.weldator.iosapp.kulauncher.dialog.SingleChoiceDialog;
import com.weldator.iosapp.kulauncher.dialog.TransitionDialog;

import java.util.ArrayList;
import java.util.List;

public class EffectActivity extends BaseActivity implements View.OnClickListener,
        SingleChoiceDialog.OnChoiceSelectedListener {

    private View pageAnimView;

    private View sceneModeView;

    private View editStateView;

    private int pageAnimIndex;

    private int sceneModeIndex;

    private int editEffectIndex;

    private String[] pageAnimNames;

    private String[] pageAnimValues;

    private String[] sceneModeNames;

    private String[] sceneModeValues;

    private String[] editEffectNames;

    private String[] editEffectValues;

    private TextView pageAnimSummary, sceneModeSummary, editStateSummary;

    /** 需要判断从哪进来的，是从mysettings过来的，还是从menu来的*/
    private String fromSource = "";

    private CommonTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.effect_activity);
        Intent intent = getIntent();
        if (intent != null) {
            // The extra only selects the title bar's left label; null becomes "" so the equals
            // calls below cannot throw.
            fromSource = intent.getStringExtra("key_effect_from");
        }
        if (fromSource == null) {
            fromSource = "";
        }
        Resources r = getResources();
        pageAnimNames = r.getStringArray(R.array.all_page_turning_animation);
        pageAnimValues = r.getStringArray(R.array.entryValues_page_anim);
        // 小于14，需要过滤掉效果
        if (android.os.Build.VERSION.SDK_INT < 14) {
            List<String> tmpNames = new ArrayList<String>();
            for (String pageAnimName : pageAnimNames) {
                if (!pageAnimName.equals(getString(R.string.turning_animation_cross_flip))) {
                    tmpNames.add(pageAnimName);
                }
            }
            pageAnimNames = new String[tmpNames.size()];
            tmpNames.toArray(pageAnimNames);

            List<String> tmpValues = new ArrayList<String>();
            for (String pageAnimValue : pageAnimValues) {
                if (!pageAnimValue.equals(getString(R.string.entry_animation_cross_flip))) {
                    tmpValues.add(pageAnimValue);
                }
            }
            pageAnimValues = new String[tmpValues.size()];
            tmpValues.toArray(pageAnimValues);
        }

        sceneModeNames = r.getStringArray(R.array.all_scene_mode);
        sceneModeValues = r.getStringArray(R.array.entryValues_scene_mode);
        editEffectNames = r.getStringArray(R.array.all_edit_effect);
        editEffectValues = r.getStringArray(R.array.entryValues_edit_effect);
        titleBar = super.titleBar;
        titleBar.setTitleText(R.string.effect);
        if (fromSource.equals("val_from_menu")) {
            titleBar.setLeftText(R.string.back_to_launcher);
        } else if (fromSource.equals("val_from_msettings")) {
            titleBar.setLeftText(R.string.mysettings);
        }
        pageAnimView = findViewById(R.id.ef_page_turning_anim);
        pageAnimView.setOnClickListener(this);
        sceneModeView = findViewById(R.id.ef_scene_mode);
        sceneModeView.setOnClickListener(this);
        // The scene mode row is hidden, but its setting is still loaded, defaulted and shown in
        // its summary below.
        sceneModeView.setVisibility(View.GONE);
        editStateView = findViewById(R.id.ef_edit_state_effect);
        editStateView.setOnClickListener(this);

        pageAnimSummary = (TextView) findViewById(R.id.page_anim_summary);
        sceneModeSummary = (TextView) findViewById(R.id.scene_mode_summary);
        editStateSummary = (TextView) findViewById(R.id.edit_state_ef_summary);

        // 读取设置
        pageAnimIndex = loadSetting("conf_page_anim", pageAnimValues);
        // loadSetting may write a default back to preferences, so merely opening this screen can
        // fill in missing keys.
        sceneModeIndex = loadSetting("conf_scene_mode", sceneModeValues);
        editEffectIndex = loadSetting("conf_edit_status_ef", editEffectValues);
        // 设置当前选中的summary
        setSummary("conf_page_anim", pageAnimNames[pageAnimIndex]);
        // The returned index is a position in the values array and is used directly in the names
        // array, so each names array must be at least as long as its values array.
        setSummary("conf_scene_mode", sceneModeNames[sceneModeIndex]);
        setSummary("conf_edit_status_ef", editEffectNames[editEffectIndex]);
    }

    @Override
    public void onClick(View v) {
        String title = null;
        String[] sumeensionNames = null;
        int selectIndex = 0;
        int caseType = 0;
        if (v == pageAnimView) {// 翻页动画
            // Page animation uses its own dialog, which is given the currently stored index;
            // sumeensionNames stays null, so no SingleChoiceDialog opens for this row.
            TransitionDialog dialog = new TransitionDialog(this,
                    loadSetting("conf_page_anim", pageAnimValues));
            dialog.show();
        } else if (v == sceneModeView) {// 场景模式
            title = getString(R.string.desktop_scene_mode);
            sumeensionNames = sceneModeNames;
            selectIndex = loadSetting("conf_scene_mode", sceneModeValues);
            caseType = 1;

        } else if (v == editStateView) {// 编辑状态效果
            title = getString(R.string.edit_state_effect);
            sumeensionNames = editEffectNames;
            caseType = 2;
            selectIndex = loadSetting("conf_edit_status_ef", editEffectValues);
        }
        if (sumeensionNames != null) {
            // caseType tells onItemSelected which setting the choice belongs to: 1 is scene mode,
            // 2 is the edit-state effect.
            SingleChoiceDialog dialog = new SingleChoiceDialog(this, title, selectIndex, sumeensionNames, caseType, this);
            dialog.show();
        }
    }

    @Override
    public final void onItemSelected(int caseType, int which) {
        switch (caseType) {
            case 1:// 场景模式
                saveSetting("conf_scene_mode", sceneModeValues[which].toString());
                sceneModeIndex = loadSetting("conf_scene_mode", sceneModeValues);
                setSummary("conf_scene_mode", sceneModeNames[sceneModeIndex]);
                break;
            case 2:// 编辑状态效果
                saveSetting("conf_edit_status_ef", editEffectValues[which].toString());
                editEffectIndex = loadSetting("conf_edit_status_ef", editEffectValues);
                setSummary("conf_edit_status_ef", editEffectNames[editEffectIndex]);
                break;
            case 3:// 翻页动画
                saveSetting("conf_page_anim", pageAnimValues[which].toString());
                pageAnimIndex = loadSetting("conf_page_anim", pageAnimValues);
                setSummary("conf_page_anim", pageAnimNames[pageAnimIndex]);
                break;
        }
    }

    /**
     * 获取设置项里面的值，如果没有，需要给个默认值；
     * 获取设置上面值对于的index：String值是和固定数组的值一致的，如果和，说明找到了，并且返回index，找不到返回0
     */
    private int loadSetting(String keyName, String[] totalValues) {
        // A stored value that is empty or not among the values is replaced by the key's default
        // and saved. Example: a stored "x" not in the array is replaced by the default, and the
        // default's index is returned; if the default is also absent, the result is 0.
        String storedValue = PreferenceUtil.getString(this, keyName);
        if (storedValue.equals("")
                || matchSettingIndex(storedValue, totalValues) == null) {// 用户没有保存到本地，或者值
            // 和预设值１中都找不到，那么就给个默认值
            if (keyName.equals("conf_page_anim")) {
                storedValue = getString(R.string.default_page_anim);
            } else if (keyName.equals("conf_scene_mode")) {
                storedValue = getString(R.string.default_scene_mode);
            } else if (keyName.equals("conf_edit_status_ef")) {
                storedValue = getString(R.string.default_edit_state_ef);
            }
            saveSetting(keyName, storedValue);
        }

        if (storedValue != null && totalValues != null) {
            // The scan runs from the end, so if a value appears twice its last index is returned.
            for (int i = totalValues.length - 1; i >= 0; i--) {
                Object value = totalValues[i];
                if (value.equals(storedValue)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * 尝试匹配设定值在预设值数组中，如果可以找到，则返回match的value；若果找不到，则返回null
     */
    private String matchSettingIndex(String itemValue, String[] values) {
        // Returns the matching string or null; loadSetting uses it only to test whether the value
        // is present.
        String defaultValue = null;
        if (itemValue == null || values == null) {
            return defaultValue;
        }
        for (int i = values.length - 1; i >= 0; i--) {
            if (values[i].equals(itemValue)) {
                defaultValue = values[i];
                break;
            }
        }
        return defaultValue;
    }

    /**
     * 设置summary文本值
     */
    private void setSummary(String keyName, String valueName) {
        // A key other than the three known ones leaves every summary unchanged.
        if (keyName.equals("conf_page_anim")) {
            pageAnimSummary.setText(valueName);
        } else if (keyName.equals("conf_scene_mode")) {
            sceneModeSummary.setText(valueName);
        } else if (keyName.equals("conf_edit_status_ef")) {
            editStateSummary.setText(valueName);
        }
    }

    /**
     * 将字符串信息保存到本地，保存前先和本地原有的数据比较，如果有变化，则保存，否则不保存
     */
    private void saveSetting(String keyName, String val) {
        // 先判断是否变化
        String originVal = PreferenceUtil.getString(this, keyName);
        // The preference is written only when the value changes; val must be non-null because
        // equals is called on it.
        if (!val.equals(originVal)) {
            // 值有变化，更新本地保存的信息
            PreferenceUtil.putString(this, keyName, val);
        }
    }
}
