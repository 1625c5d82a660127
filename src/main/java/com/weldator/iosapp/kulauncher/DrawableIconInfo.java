/*
 * Adapts a preset Drawable and title to IconItem. getIcon ignores its Resources argument and
 * returns the stored drawable, which may be null.
 */
package com.weldator.iosapp.kulauncher;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public final class DrawableIconInfo implements IconItem {
    public Drawable drawable;
    public Object tag;
    public String title;

    @Override
    public final String getTitle() {
        return this.title;
    }

    @Override
    public final Drawable getIcon(Resources resources) {
        return this.drawable;
    }
}
