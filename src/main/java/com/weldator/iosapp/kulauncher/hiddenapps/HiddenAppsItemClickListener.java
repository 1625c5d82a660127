/*
 * Toggles the selected flag of the tapped app and asks the selection adapter to redraw. The grid
 * position is used directly as the index into selectableApps.
 */
package com.weldator.iosapp.kulauncher.hiddenapps;

import android.view.View;
import android.widget.AdapterView;

import com.weldator.iosapp.kulauncher.AppInfo;

final class HiddenAppsItemClickListener implements AdapterView.OnItemClickListener {
	final AppsToHidden activity;

	HiddenAppsItemClickListener(final AppsToHidden activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		AppInfo info = activity.selectableApps.get(position);
		new StringBuilder("onItemClick = ").append(info.getClassName());
		info.selected = !info.selected;
		new StringBuilder("onItemClick = ").append(info.selected);
		activity.selectAdapter.notifyDataSetChanged();
	}

}
