/*
 * Runs once after a cleaning pass: it compares current memory usage with the usage recorded at the
 * pass's start and shows the result in a CleanBanner window.
 */
package com.weldator.iosapp.kulauncher.customitem;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.weldator.banner.CleanBanner;
import com.weldator.iosapp.kulauncher.MemoryCleaner;
import com.weldator.iosapp.kulauncher.R;

final class MemoryCleanTask implements Runnable {
	final MemoryCleanItem owner;
	final long initialMemory;

	MemoryCleanTask(MemoryCleanItem item, long initialMemory) {
		this.owner = item;
		this.initialMemory = initialMemory;
	}

	@Override
	public final void run() {
		long newMemory = MemoryCleaner.getMemoryUsagePercent(this.owner.context);
		CleanBanner banner = new CleanBanner(this.owner.context);
		Resources res = this.owner.context.getResources();
		Drawable iconDrawable = res.getDrawable(R.drawable.icon_about);
		banner.iconView.setImageDrawable(iconDrawable);

		// The percent-point difference is scaled to megabytes by total memory, e.g. current 50,
		// recorded 40 and 2000 MB give 200; zero or negative results take the other message.
		int memoryFreed = (int) ((newMemory - initialMemory)
				* MemoryCleaner.getTotalMemoryMb() / 100.0f);
		if (memoryFreed > 0) {
			banner.messageText.setText(String.format(
					banner.getContext().getResources()
							.getString(R.string.clear_banner_free),
					Integer.valueOf(memoryFreed)));
		} else {
			banner.messageText.setText(banner.getContext().getResources()
					.getString(R.string.clear_banner_fastest));
		}

		String text = this.owner.context.getResources().getString(
				R.string.launcher_app_name);
		if (text != null) {
			banner.titleText.setText(text);
		}

		// The static flag stops a second banner from being added while one is showing.
		if (!CleanBanner.isShowing) {
			CleanBanner.isShowing = true;
			banner.windowManager.addView(banner, banner.windowParams);
		}
	}
}
