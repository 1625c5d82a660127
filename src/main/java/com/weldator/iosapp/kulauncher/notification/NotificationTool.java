/*
 * Holds the state a tool tile is drawn from (label text, icon and text-colour resource ids, and
 * the icon view), with abstract hooks for clicking, listening for changes and opening settings.
 */
package com.weldator.iosapp.kulauncher.notification;

import android.content.Context;
import android.widget.ImageView;

public abstract class NotificationTool {
	Context context;

	int textColorRes;

	int iconRes;
	ImageView iconView;

	String text;
	public final void setTextRes(int textRes) {
		this.text = context.getResources().getString(textRes);
	}

	public abstract void performClick();
	public abstract void register();
	public abstract void unregister();
	public abstract void openSettings();

	public NotificationTool(Context context) {
		this.context = context;
	}

	public ToolCallback owner;
}
