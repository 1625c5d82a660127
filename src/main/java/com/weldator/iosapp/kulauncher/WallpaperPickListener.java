/*
 * When OK is tapped in the wallpaper options dialog, suggests wallpaper dimensions to the system
 * and opens an image picker. Option 0 asks for the original image with request code 1. Any other
 * option asks the picker to crop into the temp wallpaper file with request code 2.
 */
package com.weldator.iosapp.kulauncher;

import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Display;
import android.view.WindowManager;

final class WallpaperPickListener implements DialogInterface.OnClickListener {
	final WallpaperOptionsListener owner;
	final Home home;

	WallpaperPickListener(WallpaperOptionsListener wal, Home home2) {
		owner = wal;
		home = home2;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
		WallpaperManager wallpaperManager = (WallpaperManager) owner.preference
				.getSystemService("wallpaper");
		Display display = ((WindowManager) owner.preference
				.getSystemService("window"))
				.getDefaultDisplay();
		int desiredWidth = 0;
		int desiredHeight = 0;
		// Square mode uses the longer side for both dimensions, so a 1080x1920 display gives
		// 1920x1920; otherwise 1080x1920 is used as is.
		if (home.screenLayout.squareWallpaper) {
			// 计算屏幕尺寸
			desiredWidth = Math.max(display.getWidth(),
					display.getHeight());
			desiredHeight = desiredWidth;
		} else {
			// 计算屏幕尺寸
			desiredWidth = display.getWidth();
			desiredHeight = display.getHeight();
		}

		// The same dimensions also set the crop aspect below.
		wallpaperManager.suggestDesiredDimensions(
				desiredWidth, desiredHeight);

		// 直接调用Intent选择系统图库
		Intent localIntent = new Intent();
		localIntent.setType("image/*");
		localIntent.setAction("android.intent.action.GET_CONTENT");

		int wallpaperRequestCode = 0;
		// 切换壁纸设置
		switch (owner.choice) {
		// Reached for every choice except 0; the order of labels in a switch does not affect which
		// one matches.
		default:
			// 裁剪一张图片并且得出返回值
			localIntent.putExtra("crop", "true");
			localIntent.putExtra("aspectX", desiredWidth);
			localIntent.putExtra("aspectY", desiredHeight);
			localIntent.putExtra("scale", false);
			// 不在返回里面传输图片值
			localIntent.putExtra("return-data", false);
			// The cropped image is written to the temp file rather than returned in the result,
			// and request code 2 tells this result apart from the uncropped one.
			localIntent.putExtra("output",
					Uri.fromFile(owner.preference.getTempWallpaperFile()));
			wallpaperRequestCode = 2;
			// 获得裁剪后的图片
			owner.preference.startActivityForResult(
					localIntent, wallpaperRequestCode);

			break;
		// Choice 0 sends the plain picker with no crop extras.
		case 0:
			wallpaperRequestCode = 1;
			// 获得源图片
			owner.preference.startActivityForResult(
					localIntent, wallpaperRequestCode);
			break;
		}

	}
}
