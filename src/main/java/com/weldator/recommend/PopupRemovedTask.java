/*
 * A delayed task posted by AppChangedReceiver after a package removal. When run, it shows the
 * removed-app popup for the captured package, reading Util.popupEnabled at that moment rather than
 * at posting time.
 */
package com.weldator.recommend;

import android.content.Context;

final class PopupRemovedTask implements Runnable {

	final AppChangedReceiver receiver;
	final Context context;
	final String label;
	final String packageName;

	PopupRemovedTask(AppChangedReceiver receiver, Context c, String label,
			String packageName) {
		this.receiver = receiver;
		this.context = c;
		this.label = label;
		this.packageName = packageName;
	}

	@Override
	public final void run() {
		// 20002: app removed
		AppChangedReceiver.showPopup(context,
				20002, label, packageName, Util.popupEnabled);
	}
}
