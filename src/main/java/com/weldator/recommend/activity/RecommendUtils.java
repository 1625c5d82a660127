/*
 * Holds static helpers for the recommend screen plus one instance method that starts a
 * LoadAppsThread. The constructor sets ready, which that thread passes to loadAppsAsync. The
 * helpers shuffle the app list and check whether a package is installed. They also write a JSON
 * snapshot to external storage and broadcast an event only on pads.
 */
package com.weldator.recommend.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;

import com.weldator.recommend.App;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RecommendUtils {
	public static String sdcardPath = "/mnt/sdcard2";
	public static String cacheDir = "/kustore/cache/";
	private static int cacheSize = 2 * 1024 * 1024;
	/**
	 * moreUrl is added to the JSON snapshot only when it is not null.
	 */
	public static String moreUrl = null;
	
	boolean ready;
	
	public RecommendUtils() {
		ready = true;
	}
	
	public final void loadApps(Context context, Handler handler, Intent intent) {
		new LoadAppsThread(this, handler, context, intent).start();
	}
	
	/**
	 * Shuffles in place, so callers that show this same Vector must redraw afterwards.
	 */
	public static void shuffleApps(Vector<App> apps) {
		Collections.shuffle(apps);
	}

	/**
	 * Returns false when getPackageInfo throws NameNotFoundException or yields null, and true
	 * otherwise.
	 */
	public static boolean isPackageInstalled(Context con, String pkg) {

		boolean result = true;
		PackageManager pm = con.getPackageManager();
		PackageInfo info = null;
		try {
			info = pm.getPackageInfo(pkg, 0);
		} catch (PackageManager.NameNotFoundException e) {
			result = false;
			e.printStackTrace();
		}
		if (info == null) {
			result = false;
		}

		return result;
	}
	
	/**
	 * A null or empty list writes nothing. The output has the form
	 * {"appArray":[{"name","iconUrl","downloadUrl","packagename","state"}...],"moreUrl":...}. An
	 * item whose put fails is still added with the fields set before the failure.
	 */
	public static void saveAppsJson(Vector<App> apps) {
		if (apps == null || apps.size() == 0) {
			return;
		}
		JSONObject data = null;
		data = new JSONObject();
		JSONArray items = new JSONArray();
		for (int i = 0; i < apps.size(); i++) {
			JSONObject item = new JSONObject();
			App app = apps.get(i);
			try {
				item.put("name", app.getName());
				item.put("iconUrl", app.getIconUrl());
				item.put("downloadUrl", app.getDownloadUrl());
				item.put("packagename", app.getPackagename());
				item.put("state", app.getAppState());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			items.put(item);
		}
		if (items != null) {
			try {
				data.put("appArray", items);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (RecommendUtils.moreUrl != null) {
			try {
				data.put("moreUrl", RecommendUtils.moreUrl);
			} catch (JSONException e) {
				e.printStackTrace();
			}		
		}
		// The file is written only while external storage is mounted. Its parent directories are
		// created as needed, and an existing file is overwritten.
		if(Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File destDir = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "recommed" + File.separator + "json.db");
			if (!destDir.getParentFile().exists()) {
				destDir.getParentFile().mkdirs();
			}
			PrintStream p = null;
			try {
				p = new PrintStream(new FileOutputStream(destDir));
				p.print(data.toString());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (p != null){
					p.close();
				}
			}
		}
	}

	/**
	 * Broadcasts only on pads; on other devices the call does nothing.
	 */
	public static void sendReaperEvent(Context context, String action,  String packageName, int position) {
		boolean isPad = DisplayUtils.isPad(context);
		if (isPad) {
			Intent i = new Intent("com.lenovo.action.ACTION_REAPER");
			i.putExtra("category", "GameFolder");
			i.putExtra("action", action);
			i.putExtra("label", packageName);
			i.putExtra("value", position);
			context.sendBroadcast(i);
		}
	}
}
