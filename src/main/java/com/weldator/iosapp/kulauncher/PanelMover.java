/*
 * Moves one floating ImageView that shows the dragged launcher item, redrawing its picture into a
 * reusable soft-cached bitmap and animating pickup, drop and return. attachItem or beginDrag put
 * it in state 1, enterIdle in state 3, animateDrop (only from 3) in state 4 and animateReturn in
 * state 2. The end listeners reset state to 0, clear any dragged item and post hideTask on the
 * handler, which hides the view only if state is still 0. Positions are kept as FrameLayout
 * margins, offset by the grab point that attachItem captures so moveTo follows the finger.
 */
package com.weldator.iosapp.kulauncher;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.weldator.common.BitmapUtils;

import java.lang.ref.SoftReference;

/**
 * Encapsulates logic for moving a bitmap around the screen, used when dragging and tossing
 * icons. Includes logic for animations etc.
 */
public final class PanelMover {

    /**
     * The view that we are dragging around.
     */
    ImageView panelView;

    /**
     * Cell layout from which we are dragging items.
     */
    ScreenLayout layout;

    /**
     * Supplies animations, paints, the dim filter, the clear icon and the size values used by
     * animateDrop.
     */
    WidgetResourceCache animFactory;

    /**
     * Item being dragged around.
     */
    AppInfo draggedItem;

    /**
     * Current state of the drag.
     */
    int state;

    /**
     * Runnable to hide panel.
     */
    Runnable hideTask;

    Handler handler;

    /**
     * Offset from item to touch point.
     */
    private int offsetY;
    /**
     * Both offsets are set by attachItem as the grab point minus the panel's top-left corner, and
     * moveTo subtracts them.
     */
    private int offsetX;
    /**
     * Set true when a drop or return animation starts and cleared by the end listeners when they
     * finish a drag.
     */
    boolean dragging;

    private SoftReference<Bitmap> cachedBitmap;

    public PanelMover(Activity launcher, ScreenLayout layout,
                      WidgetResourceCache animFactory, Handler handler) {

        this.hideTask = new HidePanelTask(this);
        this.state = 0;
        this.dragging = false;
        this.layout = layout;
        this.animFactory = animFactory;
        this.handler = handler;

        panelView = (ImageView) launcher.findViewById(R.id.panelMoving);
    }

    private void drawPanel(Bitmap targetBitmap, boolean drawIcon,
                           boolean drawTitle, boolean drawClearIcon) {
        // Draws into the shared cached bitmap; its old contents are cleared only when drawIcon is
        // true, so a call with all flags false leaves the last picture as it was.
        Canvas canvas = new Canvas(targetBitmap);
        if (drawIcon) {
            Paint paint = new Paint();
            // Draw icon.
            paint.setColorFilter(animFactory.getDimFilter());
            canvas.drawColor(0x00, PorterDuff.Mode.SRC);
            if (!drawTitle) {
                draggedItem.drawIconDefault(layout, animFactory, canvas,
                        layout.cellHeightExtra, layout.maxPadding, paint);
            } else {
                draggedItem.drawAnimated(layout, animFactory, animFactory.getCachedTitlePaint(),
                        canvas, layout.cellHeightExtra, layout.maxPadding, paint, 0);
            }
        }
        // The clear badge is drawn only for an item that is neither paused nor disabled while the
        // home screen is unlocked, at the top edge just inside cellHeightExtra.
        if (drawClearIcon && !draggedItem.paused && !draggedItem.disabled && !Home.locked) {
            Bitmap clearIcon = animFactory.getClearIcon();
            canvas.drawBitmap(clearIcon, layout.cellHeightExtra
                    - layout.cellPaddingX, 0, null);
        }
    }

    /**
     * Gets the cached bitmap used for drawing the panel, creating it if needed.
     */
    private Bitmap getCachedBitmap() {
        Bitmap bitmap = cachedBitmap == null ? null : cachedBitmap.get();
        if (bitmap == null) {
            // Sized to hold the inset, icon and hotseat padding across, and the text, top padding
            // and a 4 dp margin down; it is reused across drags until the soft reference is
            // cleared.
            bitmap = BitmapUtils.createBitmap(layout.cellHeightExtra
                    + layout.iconWidth + layout.hotseatPadding, layout.textHeight
                    + layout.maxPadding + layout.dpToPx(4), Bitmap.Config.ARGB_8888);
            cachedBitmap = new SoftReference<Bitmap>(bitmap);
        }
        return bitmap;
    }

    /**
     * Gets item's current center point.
     */
    public final Point getCenter() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) panelView
                .getLayoutParams();
        // Margins mark the panel's corner; adding cellHeightExtra and maxPadding reaches the
        // icon's corner, and half the icon size its centre.
        return new Point(lp.leftMargin + layout.cellHeightExtra + layout.iconWidth
                / 2, lp.topMargin + layout.maxPadding + layout.iconHeight / 2);
    }

    public final int getRightEdge() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) panelView
                .getLayoutParams();
        return lp.leftMargin + layout.titleHeight + layout.cellPaddingX;
    }

    /**
     * Enter idle mode, displaying existing panel.
     */
    public final void enterIdle() {
        if (state == 3) {
            return;
        }
        // All flags false, so the bitmap keeps its current picture; the pop animation with zero
        // offsets plays in place and full opacity is restored.
        drawPanel(getCachedBitmap(), false, false, false);

        Animation anim = animFactory.createPopAnimation(0, 0);

        panelView.startAnimation(anim);
        panelView.setAlpha(255);
        state = 3;
    }

    public final boolean hasItem() {
        return draggedItem != null;
    }

    /**
     * Are we busy doing something right now?
     */
    public final boolean isBusy() {
        // True only while an item is attached and state is 2 (return), 4 (drop) or 5.
        return draggedItem != null
                && (state == 5 || state == 4 || state == 2);
    }

    /**
     * Animates the dragged item shrinking and moving to the target point.
     *
     * @param targetX  Target x coordinate.
     * @param targetY  Target y coordinate.
     * @param callback Task to run afterwards.
     */
    public final void animateDrop(int targetX, int targetY, DropCallback callback) {
        dragging = true;
        // Only a panel in idle state 3 is animated; other states leave the view as it is.
        if (state != 3) {
            return;
        }

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) panelView
                .getLayoutParams();
        WidgetResourceCache factory = animFactory;
        int left = lp.leftMargin;
        int top = lp.topMargin;

        AnimationSet anim = new AnimationSet(true);
        anim.setFillEnabled(true);
        // Fill-after keeps the panel shrunk at its destination until the end listener posts the
        // hide task.
        anim.setFillAfter(true);
        // Scale factors shrink the icon to the dp-converted paddingTop size; e.g. if that converts
        // to 24 px and iconWidth is 96, the x axis scales to 0.25.
        float scaleX = factory.sizes.dpToPx(factory.sizes.paddingTop) / factory.sizes.iconWidth;
        float scaleY = factory.sizes.dpToPx(factory.sizes.paddingTop) / factory.sizes.iconHeight;
        ScaleAnimation scale = new ScaleAnimation(1.0f, scaleX, 1.0f, scaleY);
        scale.setDuration(200L);
        anim.addAnimation(scale);
        // Relative to the current margins, minus the scaled inset, so the icon rather than the
        // panel corner lands on the target; e.g. target 300, scale 0.25, inset 40, left 100 gives
        // dx 190.
        int dx = targetX - (int) (scaleX * factory.sizes.cellHeightExtra) - left;
        int dy = targetY - (int) (factory.sizes.cellPaddingY * scaleY) - top;
        TranslateAnimation translate = new TranslateAnimation(0.0f, dx, 0.0f, dy);
        translate.setDuration(200L);
        anim.addAnimation(translate);
        anim.setAnimationListener(new MoveEndListener(this, callback));
        state = 4;

        panelView.startAnimation(anim);
    }

    /**
     * Move this item to specific point on screen.
     *
     * @param x New center point.
     * @param y New center point.
     */
    public final void moveTo(int x, int y) {
        // Turns the finger point into the panel's corner using the grab offset from attachItem.
        x -= offsetX;
        y -= offsetY;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) panelView
                .getLayoutParams();
        lp.leftMargin = x;
        lp.topMargin = y;
        panelView.setLayoutParams(lp);
        // Replace the params if the new position did not take effect.
        FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) panelView
                .getLayoutParams();
        // The check compares only leftMargin; the replacement is sized to the cached bitmap, which
        // is rebuilt here if the soft reference was cleared.
        if (lp2.leftMargin != x) {
            lp2 = new FrameLayout.LayoutParams(getCachedBitmap()
                    .getWidth(), getCachedBitmap().getHeight());
            lp2.leftMargin = x;
            lp2.topMargin = y;
            panelView.setLayoutParams(lp2);
        }
    }

    /**
     * Play animation indicating pickup.
     */
    public final void beginDrag() {
        // Pickup replays only from idle state 3, redrawing icon, title and clear badge before the
        // press animation.
        if (state != 3) {
            return;
        }

        Bitmap bitmap = getCachedBitmap();
        drawPanel(bitmap, true, true, true);

        Animation anim = animFactory.getPressAnimation();

        panelView.startAnimation(anim);
        panelView.setAlpha(224);
        state = 1;
    }

    public final void attachItem(AppInfo item, int centerX, int centerY,
                                 int eventOffsetX, int eventOffsetY) {
        draggedItem = item;
        // E.g. centre (200, 300), cellHeightExtra 20 and maxPadding 10 put the corner at (180,
        // 290); a touch at (210, 320) stores offsets (30, 30), so moveTo(250, 350) places the
        // corner at (220, 320).
        int x = centerX - layout.cellHeightExtra;
        int y = centerY - layout.maxPadding;
        offsetX = eventOffsetX - x;
        offsetY = eventOffsetY - y;

        Bitmap bitmap = getCachedBitmap();
        drawPanel(bitmap, true, true, true);

        panelView.setImageBitmap(bitmap);
        panelView.setAlpha(224);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) panelView
                .getLayoutParams();
        lp.width = bitmap.getWidth();
        lp.height = bitmap.getHeight();
        lp.leftMargin = x;
        lp.topMargin = y;
        panelView.setLayoutParams(lp);

        lp = (FrameLayout.LayoutParams) panelView.getLayoutParams();
        if (lp.leftMargin != x) {
            lp = new FrameLayout.LayoutParams(getCachedBitmap()
                    .getWidth(), getCachedBitmap().getHeight());
            lp.leftMargin = x;
            lp.topMargin = y;
            panelView.setLayoutParams(lp);
        }

        panelView.forceLayout();
        panelView.getParent().requestLayout();
        panelView.setVisibility(View.VISIBLE);

        Animation anim = animFactory.getPressAnimation();

        panelView.startAnimation(anim);
        state = 1;
    }

    /**
     * Null out the dragged item and return it.
     */
    public final AppInfo detachItem() {
        AppInfo dragged = draggedItem;
        draggedItem = null;
        Drawable d = panelView.getDrawable();
        panelView.setImageDrawable(null);
        if (d != null) {
            d.setCallback(null);
        }
        return dragged;
    }

    /**
     * Animate dragged item back in place.
     */
    public final void animateReturn(int globalX, int globalY, DropCallback callback) {
        dragging = true;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) panelView
                .getLayoutParams();
        // The offset runs from the icon's corner (margin plus insets) to the given point, so the
        // pop animation carries the icon there; it starts whatever the current state.
        int panelX = lp.leftMargin + layout.cellHeightExtra;
        int panelY = lp.topMargin + layout.maxPadding;
        int dx = globalX - panelX;
        int dy = globalY - panelY;

        Animation anim = animFactory.createPopAnimation(dx, dy);
        anim.setAnimationListener(new DropEndListener(this, callback));
        state = 2;
        panelView.startAnimation(anim);
    }

    /**
     * Receives the dragged item once a drop or return animation ends; the return path passes only
     * a non-null item, while the drop path can pass null.
     */
    public interface DropCallback {

        public void onItemDropped(AppInfo item);
    }

}
