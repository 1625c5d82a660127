/*
 * Applies the choices from the hide-apps dialog when it is confirmed. Each app in selectableApps
 * is sorted into a hide list or an unhide list by comparing its selected flag with its hidden
 * flag. Each app to hide is taken out of the dock, out of folders in the dock and out of the first
 * springboard page that holds it. Each app to unhide goes to the launcher's unhideApp. The hidden
 * list is reloaded only when either list was non-empty.
 */
package com.weldator.iosapp.kulauncher.hiddenapps;

import android.content.DialogInterface;

import com.weldator.iosapp.kulauncher.AppInfo;
import com.weldator.iosapp.kulauncher.DockBar;
import com.weldator.iosapp.kulauncher.Folder;
import com.weldator.iosapp.kulauncher.Home;
import com.weldator.iosapp.kulauncher.LauncherDatabase;
import com.weldator.iosapp.kulauncher.SpringBoardPage;

final class ApplyHiddenChangesListener implements DialogInterface.OnClickListener {
	final AppsToHidden activity;

	ApplyHiddenChangesListener(final AppsToHidden activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		AppsToHidden home = this.activity;
		// Only apps whose flags disagree move: selected but not hidden goes to selectedApps,
		// hidden but not selected goes to candidateApps, and apps whose flags agree are left as
		// they are.
		for (AppInfo app : this.activity.selectableApps) {
			if (app.selected) {
				if (!app.hidden) {
					home.selectedApps.add(app);
				}
			} else if (app.hidden) {
				home.candidateApps.add(app);
			}
		}
		if (home.selectedApps.size() > 0) {
			for (AppInfo inf : home.selectedApps) {
				Home launcher = home.launcher;
				String pkgName = inf.getPackageName();
				String clsName = inf.getClassName();
				// Records screen -1 for the app in the launcher database before it is removed from
				// the dock and pages.
				launcher.database.setItemScreen(inf, -1);
				DockBar dock = launcher.dock;
				LauncherDatabase database = launcher.database;
				// Remove the app from the dock and its folders, compacting the kept items
				int kept = 0;
				boolean changed = false;
				// Compaction in place: kept is the write index, so removing X from [A, X, B] gives
				// set(0, A), then set(1, B), then kept = 2.
				for (int n = 0; n < dock.items.size(); n++) {
					AppInfo item = dock.items.get(n);
					// A folder is never matched by package itself; its contents are filtered
					// instead, and a folder left empty is not copied forward, so it is dropped.
					if (item instanceof Folder) {
						Folder folder = (Folder) item;
						boolean removed = folder.removeMatching(pkgName, clsName, launcher.drawParams);
						changed = changed || removed;
						if (folder.getItemCount() == 0) {
							if (launcher.folderController.isFolderOpen()) {
								launcher.folderController.closeFolder();
							}
							changed = true;
						} else {
							folder.renderPreview(launcher.screenLayout);
							dock.items.set(kept, item);
							kept++;
						}
					} else if (pkgName.equals(item.getPackageName())
							&& (clsName.equals("") || clsName.equals(item.getClassName()))) {
						item.clearBitmaps();
						launcher.drawParams.detachFrom(item);
						changed = true;
					} else {
						dock.items.set(kept, item);
						kept++;
					}
				}
				// The list is only truncated and laid out again when something was removed; each
				// remaining item's stored slot is then rewritten to its new index, because the
				// later items have shifted left.
				if (changed) {
					dock.items.setSize(kept);
					dock.layoutItems();
					for (int n = 0; n < dock.items.size(); n++) {
						database.setItemScreen(dock.items.get(n), n);
					}
				}

				// Pages are scanned from child 1 up to the second-to-last child, and the scan
				// stops at the first page that reports a removal, so removing that page's view
				// cannot upset the loop index.
				for (int page = 1; page < launcher.pageContainer
						.getChildCount() - 1; page++) {
					SpringBoardPage pageItem = launcher.getPage(page);
					if (pageItem.remove(pkgName, clsName,
							page, launcher.database)) {
						if (pageItem.getCount() == 0) {
							pageItem.destroy();
							launcher.pageContainer.removeViewAt(page);
						}
						break;
					}
				}

				// The page count passed to the dock is the same child count minus two that the
				// loop above scans.
				launcher.dock.setPages(launcher.pageContainer.getChildCount() - 2);
				launcher.dock.invalidate();
			}
		}
		if (home.candidateApps.size() > 0) {
			for (AppInfo inf : home.candidateApps) {
				home.launcher.unhideApp(inf);
			}
		}
		// The dirty flag set here decides, below, whether reloadHiddenApps runs; the flag is then
		// reset.
		if (home.selectedApps.size() != 0 || home.candidateApps.size() != 0) {
			home.dirty = true;
		}
		this.activity.selectableApps.clear();
		AppsToHidden.clearSelection(this.activity);
		if (this.activity.dirty) {
			this.activity.reloadHiddenApps();
			this.activity.dirty = false;
		}
	}

}
