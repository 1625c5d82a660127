/*
 * Ends the drop animation started by PanelMover.animateDrop, returning the mover to state 0,
 * releasing the dragged item to the optional callback and posting the hide task.
 */
package com.weldator.iosapp.kulauncher;

import android.view.animation.Animation;

final class MoveEndListener implements Animation.AnimationListener {

    final PanelMover     owner;

    final PanelMover.DropCallback callback;

    MoveEndListener(PanelMover mover, PanelMover.DropCallback callback) {
        owner = mover;
        this.callback = callback;
    }

    public final void onAnimationEnd(Animation animation) {
        owner.state = 0;
        AppInfo item = owner.draggedItem;
        // Unlike the return listener, this always clears the drag, so the callback may receive
        // null if the item was detached first.
        owner.draggedItem = null;
        owner.dragging = false;
        if (callback != null) {
            callback.onItemDropped(item);
        }
        owner.handler.post(owner.hideTask);
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
    }

}
