/*
 * Shows and cycles the phone's ringer mode as one tool tile. register() listens for
 * RINGER_MODE_CHANGED_ACTION and draws the current mode. performClick only asks AudioManager for
 * the next mode, and the resulting broadcast brings the redraw through refresh(), which calls back
 * into the hosting AllToolsActivity.
 */
package com.weldator.iosapp.kulauncher.notification;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.weldator.iosapp.kulauncher.R;
import com.umeng.analytics.MobclickAgent;

public final class RingtoneTool extends NotificationTool {
	
	private final class RingerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (AudioManager.RINGER_MODE_CHANGED_ACTION.equals(action)) {
				refresh();
			}
		}
	}
	
	/**
	 * The receiver, filter and audio manager are created once in the constructor, so each
	 * register() and unregister() pair works on the same receiver instance.
	 */
	private RingerReceiver receiver;
	private IntentFilter filter;
	private AudioManager audioManager;
	
	public RingtoneTool(Context context) {
		super(context);
		receiver = new RingerReceiver();
		filter = new IntentFilter();
		filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}
	
	@Override
	public void performClick() {
		MobclickAgent.onEvent(context, "tools_clicked", "ringtone");
		// Cycles silent to vibrate to normal to silent. The view isn't redrawn here: it follows
		// when the system broadcasts the ringer change. An unknown mode is left unchanged, and so
		// is the mode when the system refuses a change into or out of silent without
		// do-not-disturb access.
		try {
			switch (audioManager.getRingerMode()) {
			case AudioManager.RINGER_MODE_SILENT:
				audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
				break;

			case AudioManager.RINGER_MODE_VIBRATE:
				audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
				break;

			case AudioManager.RINGER_MODE_NORMAL:
				audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
				break;
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A mode outside the three handled ones keeps the previous label, icon and colour, but the
	 * activity is still asked to redraw.
	 */
	void refresh() {
		switch (audioManager.getRingerMode()) {
		case AudioManager.RINGER_MODE_SILENT:
			setTextRes(R.string.notify_ringtone_slince);
			iconRes = R.drawable.tool_ringtone_off;
			// All three modes use the on colour, so only the icon and label tell them apart.
			textColorRes = R.color.notify_txt_on_color;
			break;
			
		case AudioManager.RINGER_MODE_VIBRATE:
			setTextRes(R.string.notify_ringtone_vibrator);
			iconRes = R.drawable.tool_vibrate_on;
			textColorRes = R.color.notify_txt_on_color;
			break;
			
		case AudioManager.RINGER_MODE_NORMAL:
			setTextRes(R.string.notify_ringtone);
			iconRes = R.drawable.tool_ringtone_on;
			textColorRes = R.color.notify_txt_on_color;
			break;
		}
		((AllToolsActivity) context).refreshTools();
	}

	@Override
	public void register() {
		// No export flag is passed here, and the filter lists only the system ringer-mode
		// broadcast.
		context.registerReceiver(receiver, filter);
		// Drawing right after registering gives the tile its state without waiting for a change
		// broadcast.
		refresh();
	}

	@Override
	public void unregister() {
		context.unregisterReceiver(receiver);
	}

	@Override
	public void openSettings() {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.SoundSettings"));
		intent.setAction("android.intent.action.VIEW");
		context.startActivity(intent);
	}

}
