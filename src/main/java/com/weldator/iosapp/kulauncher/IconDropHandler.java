/*
 * Drop callback that merges a dropped app into a folder at one page slot. It puts the folder into
 * the slot at index, then empties the shrink/grow group and redraws it with the current draw
 * parameters. Next it adds the app to the folder, renders the folder preview for the screen
 * layout, and marks the page dirty so that it is redrawn.
 */
package com.weldator.iosapp.kulauncher;

final class IconDropHandler implements PanelMover.DropCallback {
    IconDropHandler(final Home.HomeHelper home, final SpringBoardPage page,
            final int index, final Folder folder, final ShrinkGrowEffect group) {
        this.home = home;
        this.page = page;
        this.index = index;
        this.folder = folder;
        this.group = group;
    }

    @Override
    public final void onItemDropped(final AppInfo appinfo) {
        page.setNonFolderIcon(index, folder);
        // The group drops its app and gives back its bitmap before the app joins the folder.
        group.attach((AppInfo)null);
        group.onUpdate(home.home.drawParams);
        folder.addItem(appinfo);
        folder.renderPreview(home.home.screenLayout);
        page.dirty();
    }

    private final Home.HomeHelper home;
    private final SpringBoardPage page;
    private final int index;
    private final Folder folder;
    private final ShrinkGrowEffect group;
}
