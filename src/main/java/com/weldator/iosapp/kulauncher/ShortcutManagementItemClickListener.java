/*
 * Starts the Intent stored in the tag of the tapped DrawableIconInfo for a result with request
 * code 0, so the tag must hold an Intent.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class ShortcutManagementItemClickListener implements AdapterView.OnItemClickListener {
	final ActivityShortcutManagement activity;
	
	ShortcutManagementItemClickListener(ActivityShortcutManagement activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DrawableIconInfo data = (DrawableIconInfo)activity.adapter.getItem(position);
		Intent intent = (Intent)data.tag;
		activity.startActivityForResult(intent, 0);
	}

}
