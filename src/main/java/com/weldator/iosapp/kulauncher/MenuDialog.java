/*
 * Dialog that closes on an outside touch and sits at the bottom of the window.
 */
package com.weldator.iosapp.kulauncher;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.Window;

public class MenuDialog extends Dialog{

	
	private Context context;
	private Window window = null;
	
	public MenuDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		setCanceledOnTouchOutside(true);
		window = getWindow();
		int gravity = Gravity.BOTTOM | Gravity.CENTER;
		// From API level 11 it also gets the menu window animation and stretches across the full
		// width; on older versions it stays centered.
		if (Build.VERSION.SDK_INT >= 11){
			//make the menu dialog fill the bottom side of screen
			window.setWindowAnimations(R.style.MenuWindowAnim);
			gravity = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;
		}
		window.setGravity(gravity);
	}
	
}
