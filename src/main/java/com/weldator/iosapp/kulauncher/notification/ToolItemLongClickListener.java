/*
 * Long-pressing a tool opens that tool's own settings screen.
 */
package com.weldator.iosapp.kulauncher.notification;

import android.view.View;
import android.widget.AdapterView;

final class ToolItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final AllToolsActivity activity;

	ToolItemLongClickListener(final AllToolsActivity activity) {
		this.activity = activity;
	}

	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		this.activity.tools.get(position).openSettings();
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}
}
