package com.weldator.iosapp.kulauncher;

import java.util.Comparator;

final class ItemHeightComparator implements Comparator {
    final SpringBoardPage.LoadIconsTask owner;

    ItemHeightComparator(SpringBoardPage.LoadIconsTask task) {
        this.owner = task;
    }

    /**
     * Orders folders by ascending item count, and equal counts return 0. Any element that is not a
     * Folder fails the cast.
     */
    @Override
    public final int compare(Object obj, Object another) {
        Folder icon1 = (Folder) obj;
        Folder icon2 = (Folder) another;
        if (icon1.getItemCount() > icon2.getItemCount()) {
            return 1;
        }
        if (icon1.getItemCount() < icon2.getItemCount()) {
            return -1;
        }
        return 0;
    }
}
