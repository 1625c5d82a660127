/*
 * Bundles the bitmap pool, layout, widget cache, paint and flags that icon drawing needs, so one
 * object travels through the draw calls. The copy constructor shares every reference but swaps in
 * another paint. release nulls all the references, and detachFrom passes this object to the item's
 * press state, so calling detachFrom after release hands that state nulls.
 */
package com.weldator.iosapp.kulauncher;

import android.graphics.Paint;

public final class DrawParams {
    Paint paint;

    BitmapPool source;

    ScreenLayout screen;

    WidgetResourceCache layer;

    public boolean visible;

    int flags;

    int screenOffset;

    public DrawParams(BitmapPool source, ScreenLayout screen,
            WidgetResourceCache layer, Paint paint, int flags) {
        this.source = source;
        this.screen = screen;
        this.layer = layer;
        this.paint = paint;
        this.flags = flags;

        screenOffset = screen.labelOffset;
    }

    public DrawParams(DrawParams params, Paint paint) {
        source = params.source;
        screen = params.screen;
        layer = params.layer;
        flags = params.flags;
        screenOffset = params.screenOffset;

        this.paint = paint;
    }

    public void release() {
        paint = null;
        layer = null;
        screen = null;
        source = null;
    }

    public void detachFrom(AppInfo item) {
        if (item != null && item.pressState != null) {
            item.pressState.onUpdate(this);
            item.pressState = null;
        }
    }
}
