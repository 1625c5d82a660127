/*
 * Wraps the Umeng update agent for the launcher's update flows. The daily automatic check turns
 * off the agent's own popup and sends the result to AutoUpdateListener, which either shows this
 * class's custom dialog or starts a silent download. The manual check keeps the agent's popup and
 * reports through ManualUpdateListener and UpdateDialogButtonListener. The flows share the static
 * updateChecking flag and the stored last-check time and has-update flag in the default
 * SharedPreferences. Each flow resets the agent with setDefault before applying its own settings.
 */
package com.weldator.iosapp.kulauncher;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.weldator.common.util.NetworkUtils;
import com.weldator.common.util.StatUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 独立出的友盟升级接口
 * 
 */
public final class UmengUpdateHelper {

    /**
     * Set when an automatic check starts and cleared by AutoUpdateListener when its result
     * arrives. While it is set, checkUpdateOncePerDay cannot start a second, overlapping check.
     */
    static boolean updateChecking = false;

    /**显示自定义的更新对话框，已忽略的版本只做统计*/
    static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
        boolean isShowDialogSuccess = true;
        // An ignored version gets no dialog. Only an analytics event naming the target version is
        // logged.
        if (UmengUpdateAgent.isIgnore(context, updateInfo)) {

            Map<String, String> eventParams = new HashMap<String, String>();
            eventParams.put("key_is_downloaded", String.valueOf(isDownloaded(context, updateInfo)));
            eventParams.put("key_target_version", updateInfo.version);
            MobclickAgent.onEvent(context, "evt_is_ignore_version", eventParams);
        } else {

            /*
             * 有更新并且未忽略，显示自定义的更新对话框
             */

            File file;
            if (updateInfo == null) {
                file = null;
            } else {
                file = UmengUpdateAgent.downloadedFile(context, updateInfo);
            }
            // True whenever a File handle comes back. It does not apply the exists() test that
            // isDownloaded uses.
            boolean hasLocalFile = file != null;

            // Shared per dialog: the click listener writes the chosen action into buttonClick, and
            // the dismiss listener reads it. Starting at 6 ("not now") means any dismissal without
            // OK or ignore, such as the back key, counts as not now.
            boolean[] isIgnored = new boolean[] { false };
            int[] buttonClick = new int[] { 6 };
            Dialog d = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
            View v = LayoutInflater.from(context).inflate(R.layout.umeng_update_dialog_custom, null);

            UpdateDialogClickListener dialogClickListener = new UpdateDialogClickListener(buttonClick, isIgnored, d);
            d.setOnDismissListener(new UpdateDialogDismissListener(buttonClick, file, context, updateInfo, hasLocalFile));

            // The wifi warning appears only when a download would be needed and wifi is off.
            int indicateVisibility = !NetworkUtils.isWifiConnected(context) && !hasLocalFile ? View.VISIBLE : View.GONE;
            v.findViewById(R.id.umeng_update_wifi_indicator).setVisibility(indicateVisibility);
            v.findViewById(R.id.umeng_update_id_ok).setOnClickListener(dialogClickListener);
            v.findViewById(R.id.umeng_update_id_cancel).setOnClickListener(dialogClickListener);
            v.findViewById(R.id.umeng_update_id_ignore).setOnClickListener(dialogClickListener);
            v.findViewById(R.id.umeng_update_id_close).setOnClickListener(dialogClickListener);
            String newVersion = context.getString(R.string.UMNewVersion);
            String targetSize = context.getString(R.string.UMTargetSize);
            String deltaSize = context.getString(R.string.UMUpdateSize);
            String updateLog = context.getString(R.string.UMUpdateContent);
            String hasDownloaded = context.getString(R.string.UMDialog_InstallAPK);
            String content;
            // A package already on disk gets an install hint instead of sizes. Otherwise the full
            // size is shown, with an extra patch-size line only when the update is a delta.
            if (hasLocalFile) {
                content = String.format("%s %s\n%s\n\n%s\n%s\n", newVersion, updateInfo.version, hasDownloaded, updateLog,
                        updateInfo.updateLog);
            } else {
                String fullSize = NetworkUtils.formatFileSize(updateInfo.target_size);
                String patchSize = updateInfo.delta ? String.format("\n%s %s", deltaSize, NetworkUtils.formatFileSize(updateInfo.size)) : "";
                content = String.format("%s %s\n%s %s%s\n\n%s\n%s\n", newVersion, updateInfo.version, targetSize, fullSize,
                        patchSize, updateLog, updateInfo.updateLog);
            }
            TextView updateLogView = (TextView) v.findViewById(R.id.umeng_update_content);
            updateLogView.requestFocus();

            updateLogView.setText(content);
            d.setContentView(v);
            try {
                d.show();
            } catch (Exception e) {
                isShowDialogSuccess = false;
            }

            // Any failure while building or sending the event is swallowed, so it cannot affect
            // the dialog that was already shown.
            try {
                Map<String, String> params = StatUtils.createBaseParams(context);
                params.put("key_trigger_from", "val_trigger_from_auto");
                params.put("key_is_downloaded", String.valueOf(hasLocalFile));
                params.put("key_is_delta", String.valueOf(updateInfo.delta));
                params.put("key_show_update_dialog_success", String.valueOf(isShowDialogSuccess));
                // The value is the download size in whole megabytes, truncated. A delta update
                // uses the patch size and any other update the full size; for example, 5242880
                // bytes gives 5.
                MobclickAgent.onEventValue(context, "evt_show_update_dialog", params, updateInfo.delta ? Integer
                        .valueOf(updateInfo.size).intValue() / 1024 / 1024
                        : Integer.valueOf(updateInfo.target_size).intValue() / 1024 / 1024);
            } catch (Exception e) {
            }
        }
    }

    /**静默检测更新，每天检测一次*/
    public static void checkUpdateOncePerDay(Context context) {
        SharedPreferences sp;
        long lastUpdateTime;
        // Does nothing for a null context or while a check is already running.
        if (context != null && !updateChecking) {
            sp = PreferenceManager.getDefaultSharedPreferences(context);
            lastUpdateTime = sp.getLong("conf_last_update_time", 0L);
            // 86400000 ms is 24 hours. A stored 0, meaning never checked or reset after a silent
            // download, always passes.
            if (System.currentTimeMillis() - lastUpdateTime > 86400000L) {
                updateChecking = true;
                UmengUpdateAgent.setDefault();
                // The agent's own popup is off, so AutoUpdateListener decides between the custom
                // dialog and a silent download.
                UmengUpdateAgent.setUpdateAutoPopup(false);
                UmengUpdateAgent.setUpdateListener(new AutoUpdateListener(context));
                UmengUpdateAgent.update(context);
            }
        }
    }

    /**
     * Turns agent check-status codes into analytics labels. Any code not listed becomes "unknown".
     */
    public static String describeCheckResult(int updateStatus) {
        String result;
        switch (updateStatus) {
            case 0:
                result = "yes";
                break;
            case 1:
                result = "no";
                break;
            case 2:
                result = "none wifi";
                break;
            case 3:
                result = "time out";
                break;
            default:
                result = "unknown";
                break;
        }
        return result;
    }

    /**
     * Code 2 has no label of its own and falls into "unknown".
     */
    public static String describeDownloadResult(int status) {
        String result;
        switch (status) {
            case 0:
                result = "download_fail";
                break;
            case 1:
                result = "download_success";
                break;
            case 3:
                result = "download_need_restart";
                break;
            default:
                result = "unknown";
                break;
        }
        return result;
    }

    /**静默下载新版本apk*/
    public static void silentUpdate(Context context) {
        UmengUpdateAgent.setDefault();
        UmengUpdateAgent.setDownloadListener(new SilentDownloadListener(context));
        UmengUpdateAgent.silentUpdate(context);
    }

    /**手动检测新版本*/
    public static void checkUpdateManually(final Context context, final UmengUpdateListener _listener) {
        UmengUpdateListener umengListener;

        UmengUpdateAgent.setDefault();
        // A one-element array, so ManualUpdateListener can publish the downloaded flag for
        // UpdateDialogButtonListener to read later. Both hold the same array.
        final boolean[] isDownloaded = new boolean[] { false };
        UmengUpdateAgent.setUpdateOnlyWifi(true);
        UmengUpdateAgent.setUpdateAutoPopup(true);
        umengListener = new ManualUpdateListener(_listener, isDownloaded, context);
        UmengUpdateAgent.setUpdateListener(umengListener);
        UmengUpdateAgent.setDialogListener(new UpdateDialogButtonListener(isDownloaded, context));
        UmengUpdateAgent.forceUpdate(context);
    }

    public static boolean isDownloaded(Context context, UpdateResponse response) {
        if (context == null || response == null)
            return false;
        File tmp = UmengUpdateAgent.downloadedFile(context, response);
        // A File handle alone is not enough; the file must exist on disk.
        return tmp != null ? tmp.exists() : false;
    }

    public static void setDefaultConfig() {
        UmengUpdateAgent.setDefault();
    }

    public static void markUpdateTime(Context context) {
        // Uses the wall clock. If the clock is moved back, the difference goes negative and delays
        // the next daily check.
        PreferenceUtil.saveLastUpdateTime(PreferenceManager.getDefaultSharedPreferences(context), System.currentTimeMillis());
    }

    public static void resetUpdateTime(Context context) {
        PreferenceUtil.saveLastUpdateTime(PreferenceManager.getDefaultSharedPreferences(context), 0L);
    }

    public static void saveHasUpdate(Context context, boolean hasUpdate) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("conf_has_update", hasUpdate);
        // commit writes the preference before returning.
        editor.commit();
    }
}
