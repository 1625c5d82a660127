package com.weldator.iosapp.kulauncher;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * <code>Drawable</code> wrapper for an item.

 */
public final class ItemDrawable extends Drawable {
    private AppInfo item;
    private ScreenLayout spec;
    private WidgetResourceCache iconHolder;

    /**
     * Creates a wrapper for the specified item.
     * 
     * @param spec layout parameters
     * @param iconHolder access to resources
     * @param item item to wrap
     */
    public ItemDrawable(ScreenLayout spec, WidgetResourceCache iconHolder, AppInfo item) {
        this.item = item;
        this.spec = spec;
        this.iconHolder = iconHolder;
    }

    /**
     * Draws at the top-left of the bounds at the layout's icon size. The icon is not scaled to fit
     * the bounds.
     */
    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        item.drawIconDefault(spec, iconHolder, canvas, bounds.left, bounds.top, null);
    }

    @Override
    public int getIntrinsicHeight() {
        // The intrinsic size comes from the shared layout, so every wrapper reports the same size.
        return spec.iconHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return spec.iconWidth;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    /**
     * Alpha and color filters are ignored, so this drawable cannot be faded or tinted.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
    }
}
