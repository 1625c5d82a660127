/*
 * On any broadcast it receives, decodes a saved JPEG from external storage and hands it, together
 * with this receiver and the context, to a LockscreenWallpaperSaver.
 */
package com.weldator.iosapp.kulauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

public class ScreenChangeReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		Bitmap curWallpaperbitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+"/curscreenwallpaper.jpg");
		LockscreenWallpaperSaver saver=new LockscreenWallpaperSaver(ScreenChangeReceiver.this,curWallpaperbitmap,context);
		// run() is called directly, so the saving happens synchronously on the receiver's thread.
		saver.run();
	}

}
