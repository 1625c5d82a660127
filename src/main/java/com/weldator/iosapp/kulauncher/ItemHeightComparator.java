package com.weldator.iosapp.kulauncher;

import java.util.Comparator;

final class ItemHeightComparator implements Comparator {
    final SpringBoardPage.LoadIconsTask owner;

    ItemHeightComparator(SpringBoardPage.LoadIconsTask task) {
        this.owner = task;
    }

    /**
     * Orders folders by ascending item count, and equal counts return 0. Any element that is not a
     * FolderInfo fails the cast.
     */
    @Override
    public final int compare(Object obj, Object another) {
        FolderInfo icon1 = (FolderInfo) obj;
        FolderInfo icon2 = (FolderInfo) another;
        if (icon1.getItemCount() > icon2.getItemCount()) {
            return 1;
        }
        if (icon1.getItemCount() < icon2.getItemCount()) {
            return -1;
        }
        return 0;
    }
}
