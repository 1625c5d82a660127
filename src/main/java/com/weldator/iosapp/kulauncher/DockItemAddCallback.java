/*
 * Drop callback that puts a dropped item into the dock at a fixed slot, or appends it when the
 * stored index is negative, then lays out the dock again.
 */
package com.weldator.iosapp.kulauncher;

final class DockItemAddCallback implements PanelMover.DropCallback {
    final DockBar dockBar;
    final int index;

    DockItemAddCallback(DockBar dockBar, int index) {
        this.dockBar = dockBar;
        this.index = index;
    }

    @Override
    public final void onItemDropped(AppInfo item) {
        if (index >= 0) {
            // set replaces the item already at index, so index must be below the current item
            // count.
            dockBar.items.set(index, item);
        } else {
            dockBar.items.addElement(item);
        }
        dockBar.layoutItems();
    }
}
