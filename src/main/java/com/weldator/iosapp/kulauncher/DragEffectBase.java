/*
 * Base for per-item drawing effects: attach links an effect and an AppInfo both ways through
 * pressState, and subclasses supply the per-frame update, draw and bitmap-load hooks.
 */
package com.weldator.iosapp.kulauncher;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.List;

public abstract class DragEffectBase
{
    public AppInfo item;

    public DragEffectBase()
    {

    }

    public void attach(AppInfo item)
    {
        this.item.pressState = null;
        this.item = item;
        if (item != null)
        {
            item.pressState = this;
        }
    }

    public abstract void onUpdate(DrawParams data);

    public abstract void draw(DrawParams data, Canvas c, int i, int j);

    public abstract void onBitmapsLoaded(List<Bitmap> icons);
}
