/*
 * Hides the floating drag panel and drops its image once a drag has ended; the drop and move end
 * listeners post it.
 */
package com.weldator.iosapp.kulauncher;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Task for hiding a settled panel.
 */
final class HidePanelTask implements Runnable {

    final PanelMover owner;

    HidePanelTask(PanelMover mover) {
        owner = mover;
    }

    public final void run() {
        // State stays 0 only until the mover starts something new; in any other state the panel is
        // in use and is left visible.
        if (owner.state != 0) {
            return;
        }
        owner.panelView.setVisibility(View.GONE);

        Drawable d = owner.panelView.getDrawable();
        owner.panelView.setImageDrawable(null);
        if (d != null) {
            // Dereference the drawable.
            d.setCallback(null);
        }
    }

}
