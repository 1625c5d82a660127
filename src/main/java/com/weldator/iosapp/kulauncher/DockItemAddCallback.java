package com.weldator.iosapp.kulauncher;

final class DockItemAddCallback implements DropCallback {
    final DockBar dockBar;
    final int index;

    DockItemAddCallback(DockBar dockBar, int index) {
        this.dockBar = dockBar;
        this.index = index;
    }

    @Override
    public final void onItemDropped(AppInfo item) {
        // A non-negative index replaces the existing dock slot in place.
        if (index >= 0) {
            dockBar.icons.set(index, item);
        } else {
            dockBar.icons.insertElementAt(item, index);
        }
        DockBar.access$1400(dockBar);
    }
}
