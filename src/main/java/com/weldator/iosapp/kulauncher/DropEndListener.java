/*
 * Ends a return animation started by PanelMover.animateReturn: it resets the mover to state 0 and,
 * when an item is still attached, releases it, reports it to the callback and posts the hide task.
 */
package com.weldator.iosapp.kulauncher;

import android.view.animation.Animation;

/**
 * Listener fired when return animation ends.
 */
final class DropEndListener implements Animation.AnimationListener {

    final PanelMover     owner;

    final PanelMover.DropCallback callback;

    DropEndListener(PanelMover dragger, PanelMover.DropCallback callback) {
        owner = dragger;
        this.callback = callback;
    }

    public final void onAnimationEnd(Animation anim) {
        owner.state = 0;
        AppInfo item = owner.draggedItem;
        // Skipped when the item was already detached, so the callback never receives null here.
        if (owner.draggedItem != null) {
            owner.draggedItem = null;
            owner.dragging = false;
            callback.onItemDropped(item);
            anim.setAnimationListener(null);
            owner.handler.post(owner.hideTask);
        }
    }

    public final void onAnimationRepeat(Animation anim) {

    }

    public final void onAnimationStart(Animation anim) {

    }

}
