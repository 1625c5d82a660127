/*
 * Runnable that calls DockBar.access$1200, then, when an item is selected, resets dockMode before
 * starting a drag on that item again.
 */
package com.weldator.iosapp.kulauncher;

final class DockReloadTask implements Runnable {
    final DockBar dockBar;

    DockReloadTask(DockBar dockBar) {
        this.dockBar = dockBar;
    }

    @Override
    public final void run() {
    	DockBar.access$1200(dockBar);
        if (dockBar.selectedIndex >= 0) {
        	dockBar.dockMode.reset();
        	dockBar.beginDrag(dockBar.selectedIndex);
        }
    }
}
