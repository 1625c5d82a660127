/*
 * Reacts to package install and removal broadcasts by showing a recommendation popup as an overlay
 * window. An install shows the popup at once, but only when the install-recommend preference is
 * on. A full removal, not a replacement, is gated by RecommendPrefs.isRemoveRecommendEnabled,
 * skipped for this app's own package, and delayed one second through PopupRemovedTask. showPopup
 * takes the app list from RecommendManager, shuffles it, fills up to four icons and adds the view
 * to the WindowManager, keeping the manager and layout params in static fields.
 */
package com.weldator.recommend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.weldator.recommand.R;

import java.util.Collections;
import java.util.Vector;

public class AppChangedReceiver extends BroadcastReceiver
{
	private static WindowManager windowManager;
	public static WindowManager.LayoutParams layoutParams;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// The preference defaults to false, so install popups stay off until a
		// recommend_install_app broadcast to RecommendReceiver turns them on.
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)
				&& context.getSharedPreferences("needProcessRecommanded", 0).getBoolean("tag-ENABLE_INSTALL_RECOMMEND", false))
		{
			String pkgname = intent.getData().getSchemeSpecificPart();
			String label = getAppLabel(context, pkgname);

			// 20001: app installed
			showPopup(context, 20001, label, pkgname, Util.popupEnabled);
		}

		// EXTRA_REPLACING is true during an update, so an upgrade that removes and re-adds a
		// package does not count as an uninstall.
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)
				&& !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false))
		{
			new StringBuilder("-------------> ").append(RecommendPrefs.isRemoveRecommendEnabled(context));
			if (RecommendPrefs.isRemoveRecommendEnabled(context))
			{
				String pkgname = intent.getData().getSchemeSpecificPart();
				if (!pkgname.equals(context.getPackageName())) // don't popup
																// for launcher
				{
					String label = getAppLabel(context, pkgname);
					// The new Handler binds to the looper of the thread running onReceive, and the
					// task runs one second later.
					new Handler().postDelayed(new PopupRemovedTask(this, context, label, pkgname), 1000);
				}
			}
		}

	}

	/**
	 * Returns the visible label, or null when the package is not found. The removed branch of
	 * showPopup ignores the name and shows a fixed string.
	 */
	private static String getAppLabel(Context context, String packageName)
	{
		String name = null;
		try
		{
			PackageManager pm = context.getPackageManager();
			name = (String) pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0));
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return name;
	}

	/**
	 * @param recommendType
	 *            app uninstalled (20002) or installed (20001)
	 */
	static void showPopup(Context context, int recommendType, String name, String pkgName, boolean online)
	{
		// A null list returns early, so no window is added.
		Vector<App> apps = RecommendManager.getApps(online);
		if (apps == null)
			return;

		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		RecommendPopup popup = new RecommendPopup(context);
		popup.setWindowManager(windowManager);
		popup.apps = apps;
		popup.recommendType = recommendType;
		popup.launchPackage = pkgName;
		// Shuffles the vector from RecommendManager in place, since popup.apps is the same object,
		// so the icon order varies between popups.
		Collections.shuffle(popup.apps);

		if (recommendType == 20001)
		{  
			popup.appNameText.setText(name + " " + popup.getResources().getString(R.string.popup_app_installed));
			popup.appNameText.setSingleLine(true);
			popup.startButton.setVisibility(View.VISIBLE);
		}
		else
		{
			popup.appNameText.setText(popup.getResources().getString(R.string.popup_app_removed));
			popup.appNameText.setSingleLine(true);
			popup.startButton.setVisibility(View.GONE);
		}

		if (apps != null)
		{
			int appSize = apps.size();
			// Fills only positions that exist; for example, with 2 apps only appIcon1 and appIcon2
			// get bitmaps. getIcon may return null on a cache miss, leaving that ImageView without
			// a bitmap for now.
			if (appSize > 3)
			{
				popup.appIcon4.setImageBitmap(apps.get(3).getIcon(popup.context));
			}

			if (appSize > 2)
			{
				popup.appIcon3.setImageBitmap(apps.get(2).getIcon(popup.context));
			}

			if (appSize > 1)
			{
				popup.appIcon2.setImageBitmap(apps.get(1).getIcon(popup.context));
			}

			if (appSize > 0)
			{
				popup.appIcon1.setImageBitmap(apps.get(0).getIcon(popup.context));
			}
		}

		// Now show the view
		layoutParams = new WindowManager.LayoutParams();
		// An overlay draws over other apps and needs the overlay permission. The popup sits
		// at the bottom, horizontally centred.
		layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		// The window animation style applies as the window is added and removed.
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.windowAnimations = R.style.ToastWindowAnim;
		layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		windowManager.addView(popup, layoutParams);

	}
	
}
