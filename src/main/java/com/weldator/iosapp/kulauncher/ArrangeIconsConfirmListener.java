/*
 * Sorts every app returned by home.getAllApps(false, false) by resolved title and lays the apps
 * out page by page, starting at page 1, with pageCapacity icons per page. Pages are added when too
 * few exist, and pages past the last filled one are destroyed and removed. The pages are then
 * refreshed, saved and the indicator updated.
 */
package com.weldator.iosapp.kulauncher;

import android.content.DialogInterface;
import android.widget.Toast;

import java.util.Collections;
import java.util.Vector;

final class ArrangeIconsConfirmListener implements DialogInterface.OnClickListener {
	final ClearDesktopListener owner;
	final Home home;

	ArrangeIconsConfirmListener(ClearDesktopListener listener,Home home2) {
		owner=listener;
		home = home2;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Vector<AppInfo> apps = home.getAllApps(false, false);

		// 根据应用名称AZ进行排列
		Collections.sort(apps, new IconTitleComparator(this));
		// slot is the next free position in rs, and pageIndex is the 1-based page being filled.
		int slot = 0;

		int pageIndex = 1;
		int pageSize = ScreenLayout.pageCapacity;
		AppInfo[] rs = new AppInfo[pageSize];
		for (int index = 0; index < apps.size(); index++) {
			AppInfo appInfo = apps.get(index);
			rs[slot++] = appInfo;
			// A page is flushed when it is full or at the last app. With capacity 20 and 45 apps,
			// pages 1 and 2 get 20 each, page 3 gets 5, and pageIndex ends at 4.
			if (slot >= pageSize || index == apps.size() - 1) {
				while (home.getPageCount() < pageIndex) {
					home.addPage();
				}

				home.getPage(pageIndex).setIcons(rs, true);

				// rs is reused for every page, so it is cleared after each flush. Otherwise a
				// short last page would be handed the previous page's icons in its trailing slots.
				for (int i = 0; i < rs.length; i++) {
					rs[i] = null;
				}
				slot = 0;
				pageIndex++;
			}
		}

		// 移除多余的页面
		while (true) {
			int tempPageIndex = home.getPageCount();
			// Removes pages from the last one down until the count drops below pageIndex, the
			// first page number left unfilled.
			if (tempPageIndex < pageIndex) {
				break;
			}

			home.getPage(tempPageIndex).destroy(false);

			home.pageContainer.removeViewAt(tempPageIndex);
		}

		// 刷新页面并提示
		home.refreshPages();
		home.savePages();
		home.updateIndicator();
		Toast.makeText(home, R.string.message_icon_rearranged, Toast.LENGTH_SHORT)
				.show();
	}

}
