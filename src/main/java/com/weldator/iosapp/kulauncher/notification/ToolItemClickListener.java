/*
 * Passes a grid tap to the matching tool. Wi-Fi, data and Bluetooth tools first receive the tapped
 * cell's icon view, which BluetoothTool uses for its turning-on animation.
 */
package com.weldator.iosapp.kulauncher.notification;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.weldator.iosapp.kulauncher.R;

final class ToolItemClickListener implements AdapterView.OnItemClickListener {
	final AllToolsActivity activity;

	ToolItemClickListener(final AllToolsActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		NotificationTool clickedTool = this.activity.tools.get(index);
		ImageView img = (ImageView) view.findViewById(R.id.all_tools_item_img);

		// Only these three tools get the icon view; the others never have it set by this listener.
		if (clickedTool instanceof WifiTool || clickedTool instanceof DataConnectionTool
				|| clickedTool instanceof BluetoothTool) {
			clickedTool.iconView = img;
		}
		this.activity.tools.get(index).performClick();
	}
}
