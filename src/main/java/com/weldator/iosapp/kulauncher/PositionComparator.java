/*
 * Orders items by ascending rowIndex, the page*10 + slot position, so sorting puts items in page
 * order and then in slot order.
 */
package com.weldator.iosapp.kulauncher;

import java.util.Comparator;

final class PositionComparator implements Comparator<AppInfo> {
    final Folder folder;

    PositionComparator(Folder folder) {
        this.folder = folder;
    }

    @Override
    public int compare(AppInfo item1, AppInfo item2) {
        // Equal rowIndex values return 0, so a stable sort keeps such items in their existing
        // order.
        if (item1.rowIndex < item2.rowIndex) {
            return -1;
        }
        if (item1.rowIndex > item2.rowIndex) {
            return 1;
        }
        return 0;
    }
}
