/*
 * Runnable that calls DockBar.access$900, then starts a drag on the selected dock item again when
 * selectedIndex is not negative.
 */
package com.weldator.iosapp.kulauncher;

final class DockRefreshTask implements Runnable {
    final DockBar dockBar;

    DockRefreshTask(DockBar dockBar) {
        this.dockBar = dockBar;
    }

    @Override
    public final void run() {
    	DockBar.access$900(dockBar);
        if (dockBar.selectedIndex >= 0) {
        	dockBar.beginDrag(dockBar.selectedIndex);
        }
    }
}
