/*
 * Shrinks and fades the folder background to nothing over 200 ms, keeping it centred in the icon
 * cell.
 */
package com.weldator.iosapp.kulauncher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;

import java.util.List;

public final class FadeOutEffect extends DragEffectBase {
    private long startTime;
    private boolean finished = false;

    public FadeOutEffect() {
        startTime = SystemClock.uptimeMillis();
    }

    public final void draw(DrawParams data, Canvas c, int x, int y) {
        Bitmap bitmap = data.layer.getFolderBackground();
        float t = (float) SystemClock.uptimeMillis() - startTime;
        float progress = Math.min(t / 200.0f, 1.0f);
        // Progress is inverted, so it runs from 1 down to 0 and scales both size and alpha; e.g.
        // at 0.25 with iconWidth 96 the image is 24 wide, starts 36 px in, and has alpha 63.
        progress = 1.0f - progress;

        int iconWidth = (int) (data.screen.iconWidth * progress);
        int iconHeight = (int) (data.screen.iconHeight * progress);

        // Unlike the fade-in, the whole background bitmap is the source and is stretched into the
        // shrinking target.
        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Rect target = new Rect();
        target.left = x + (data.screen.iconWidth - iconWidth) / 2;
        target.top = y + (data.screen.iconHeight - iconHeight) / 2;
        target.right = target.left + iconWidth;
        target.bottom = target.top + iconHeight;

        Paint p = new Paint();
        p.setAlpha((int) (255 * progress));
        c.drawBitmap(bitmap, src, target, p);

        if (progress == 0) {
            finished = true;
        }
    }

    @Override
    public final void onUpdate(DrawParams data) {

    }

    @Override
    public final void onBitmapsLoaded(List<Bitmap> icons) {

    }

}
