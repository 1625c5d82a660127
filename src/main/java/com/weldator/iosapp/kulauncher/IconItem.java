/*
 * Contract for items that give a display title and an icon resolved from the Resources passed in.
 */
package com.weldator.iosapp.kulauncher;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public interface IconItem {

	public String getTitle();
	
	public Drawable getIcon(Resources res);
	
}
