package com.weldator.iosapp.kulauncher;

final class IconDropHandler implements IconDropHelper.OnIconDropListener {
    IconDropHandler(final Home.HomeHelper home, final SpringBoardPage page,
            final int index, final FolderInfo folder, final IconGroup group) {
        this.home = home;
        this.page = page;
        this.index = index;
        this.folder = folder;
        this.group = group;
    }

    @Override
    public final void onDrop(final AppInfo appinfo) {
        // The slot is switched to the folder before the app is added, then the folder's layout and
        // the icon at this index are refreshed.
        page.setNonFolderIcon(index, folder);
        // The group drops its app and is rehosted before the app joins the folder.
        group.setInfo((AppInfo)null);
        group.setHost(home.homeActivity.iconHost);
        folder.add(appinfo);
        folder.applyLayout(home.homeActivity.layoutConfig);
        home.homeActivity.iconManager.refresh(index, false);
    }

    private final Home.HomeHelper home;
    private final SpringBoardPage page;
    private final int index;
    private final FolderInfo folder;
    private final IconGroup group;
}
