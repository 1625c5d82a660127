/*
 * Entry point for download requests that arrive as broadcasts. onReceive checks connectivity,
 * refreshes the app and device details kept in static DownloadUtils fields, and repackages the
 * request for DownloadController.dispatch, which carries it on to the worker thread. The
 * broadcast's own action is moved into an "action" extra, because DownloadCommand.executeCommand
 * chooses its branch from that extra.
 */
package com.weldator.recommend.download.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.weldator.recommend.download.util.DownloadUtils;

public class DownloadServiceReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String packageName = intent.getStringExtra("packagename");
		
		// Without a network (type -1), every request except query and delete is turned away. A
		// fixed toast is shown, a STATUS_PAUSED_RETURN broadcast with pause set to "true" tells
		// the sender the package is paused, and nothing is dispatched.
		if (DownloadUtils.getNetworkType(context) == -1 && !"com.weldator.ioslauncher.ACTION_STATUS_QUERY".equals(action) && !"com.weldator.ioslauncher.ACTION_STATUS_DELETE".equals(action)) {
			Toast.makeText(context, "当前网络不可用", Toast.LENGTH_SHORT).show();
			
			Intent intentPaused = new Intent();
			intentPaused.setAction("com.weldator.ioslauncher.STATUS_PAUSED_RETURN");
	        intentPaused.putExtra("packagename", packageName);
	        intentPaused.putExtra("pause", "true");
			context.sendBroadcast(intentPaused);
			
			return;
		}
		
		// Cache app and device info used by the download requests
		DownloadUtils.appId = DownloadUtils.getAppId(context, context.getPackageName());
		DownloadUtils.deviceId = DownloadUtils.getDeviceId(context);
		DownloadUtils.channel = DownloadUtils.getMetaData(context, "lenovo:channel");
		// When the manifest has no such meta-data entry, the channel falls back to the fixed
		// default.
		if (DownloadUtils.channel == null) {
			DownloadUtils.channel = "lestore";
		}
		DownloadUtils.androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		DownloadUtils.deviceModel = DownloadUtils.getDeviceModel();
		DownloadUtils.carrier = DownloadUtils.getCarrier(context);
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		DownloadUtils.screenWidth = displayMetrics.widthPixels;
		DownloadUtils.screenHeight = displayMetrics.heightPixels;
		DownloadUtils.density = displayMetrics.density;

		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Total memory is read once and cached in preferences, where a stored 0 means it has not
		// been read yet. So if readTotalMemory itself returns 0, it is read again on the next
		// broadcast. commit writes synchronously on the receiving thread.
		DownloadUtils.totalMemory = mPrefs.getInt("key_total_memory", 0);
		if (0 == DownloadUtils.totalMemory) {
			DownloadUtils.totalMemory = DownloadUtils.readTotalMemory();
			SharedPreferences.Editor editor = mPrefs.edit();
			editor.putInt("key_total_memory", DownloadUtils.totalMemory);
			editor.commit();
		}
		DownloadUtils.deviceInfo = DownloadUtils.getDeviceInfo(context);
        
        final String gameName = intent.getStringExtra("gamename");
        // versioncode is forwarded, but executeCommand does not read it.
        final int versionCode = intent.getIntExtra("versioncode", 0);
        final String downloadUrl = intent.getStringExtra("downloadUrl");
        final String iconUrl = intent.getStringExtra("iconurl");
        final long appSize = intent.getLongExtra("appsize", -1);
        
        SharedPreferences mPerfs = PreferenceManager.getDefaultSharedPreferences(context);
		DownloadUtils.gameWorldInstalled = mPerfs.getBoolean("isGameWorldInstall", false);
		
		
		// A fresh intent copies only the listed extras, so any other extra on the incoming
		// broadcast is not passed on.
		Intent dlIntent = new Intent();
        dlIntent.putExtra("action", action);
        dlIntent.putExtra("packagename", packageName);
        dlIntent.putExtra("gamename", gameName);
        dlIntent.putExtra("versioncode", versionCode);
        dlIntent.putExtra("downloadUrl", downloadUrl);
        dlIntent.putExtra("iconurl", iconUrl);
        dlIntent.putExtra("appsize", appSize);
		DownloadController.dispatch(context, dlIntent);
	}

}
