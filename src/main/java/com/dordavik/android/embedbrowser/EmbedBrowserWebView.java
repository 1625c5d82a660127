/*
 * WebView that configures its own settings when constructed. It enables zoom with built-in
 * controls, JavaScript, wide viewport and file access, and sets a cache-first load mode. Four more
 * settings are turned on through reflection, one by one, so that a lookup or call failing on a
 * given platform level only logs a message. Each failure is caught separately, and the remaining
 * settings are still applied.
 */
package com.dordavik.android.embedbrowser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dordavik.android.ad.util.UtilTools;

import java.lang.reflect.Method;

public class EmbedBrowserWebView extends WebView {

	/**
	 * Uses the activity's class name, so log lines from this view share the activity's tag.
	 */
	private static final String LOG_TAG = EmbedBrowserActivity.class
			.getSimpleName();

	public EmbedBrowserWebView(Context context) {
		super(context);
		initConfig();
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void initConfig() {

		WebSettings settings = getSettings();
		settings.setBuiltInZoomControls(true);
		// 支持缩放，默认为true。
		settings.setSupportZoom(true);
		settings.setJavaScriptEnabled(true);

		// 窗口有两种效果，webview支持html中的标签viewport，viewport是html5中引入的。 启用wide
		// viewport后，页面将缩放以适应移动设备的屏幕。
		settings.setUseWideViewPort(true);

		settings.setAllowFileAccess(true);
		// Serves cached content whenever it exists, even if stale, and goes to the network only
		// when nothing is cached.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		String appName = getContext().getApplicationContext().getDir("cache",Context.MODE_PRIVATE).getPath();

		try {
			// getDeclaredMethod finds only methods declared on WebSettings itself. If it is not
			// found, a NoSuchMethodException goes to the catch below.
			Method setLoadWithOverviewMode = WebSettings.class.getDeclaredMethod("setLoadWithOverviewMode", Boolean.TYPE);
			if (setLoadWithOverviewMode != null) {
				setLoadWithOverviewMode.setAccessible(true);
				setLoadWithOverviewMode.invoke(settings, true);
				UtilTools.debugLog(LOG_TAG, "WebSettings setLoadWithOverviewMode TRUE");
			}
		} catch (Exception e) {
			UtilTools.debugLog(LOG_TAG, "Class WebSettings has no declared method named setLoadWithOverviewMode for current API Level.");
		}
		
		try {
			// Same lookup-and-invoke pattern, for DOM storage. Failure does not stop the calls
			// that follow.
			Method setDomStorageEnabled = WebSettings.class.getDeclaredMethod("setDomStorageEnabled", Boolean.TYPE);
			if (setDomStorageEnabled != null) {
				setDomStorageEnabled.setAccessible(true);
				setDomStorageEnabled.invoke(settings, true);
				UtilTools.debugLog(LOG_TAG, "WebSettings setDomStorageEnabled TRUE");
			}
		} catch (Exception e) {
			UtilTools.debugLog(LOG_TAG, "Class WebSettings has no declared method named setDomStorageEnabled for current API Level.");
		}

		try {
			// Same pattern, for the application cache.
			Method setAppCacheEnabled = WebSettings.class.getDeclaredMethod("setAppCacheEnabled", Boolean.TYPE);
			if (setAppCacheEnabled != null) {
				setAppCacheEnabled.setAccessible(true);
				setAppCacheEnabled.invoke(settings, true);
				UtilTools.debugLog(LOG_TAG, "WebSettings setAppCacheEnabled TRUE");
			}
		} catch (Exception e) {
			UtilTools.debugLog(LOG_TAG,
					"Class WebSettings has no declared method named setAppCacheEnabled for current API Level.");
		}
		
		try {
			// Same pattern, for database storage; this is the last optional setting.
			Method setDatabaseEnabled = WebSettings.class.getDeclaredMethod("setDatabaseEnabled", Boolean.TYPE);
			if (setDatabaseEnabled != null) {
				setDatabaseEnabled.setAccessible(true);
				setDatabaseEnabled.invoke(settings, true);
				UtilTools.debugLog(LOG_TAG, "WebSettings setDatabaseEnabled TRUE");
			}
		} catch (Exception e) {
			UtilTools.debugLog(LOG_TAG, "Class WebSettings has no declared method named setDatabaseEnabled for current API Level.");
		}

	}

}
