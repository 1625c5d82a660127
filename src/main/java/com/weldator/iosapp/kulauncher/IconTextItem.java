/*
 * Contract for an item that supplies a text label and an icon drawable loaded from given
 * Resources.
 */
package com.weldator.iosapp.kulauncher;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public interface IconTextItem {

    String getLabel();

    Drawable loadIcon(Resources res);

}
