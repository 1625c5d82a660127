/*
 * Handles taps on the toggle entries of the preview mode's other list. Each tap flips the stored
 * boolean for that entry's key, refreshes otherAdapter, then runs the entry's action: position 0
 * makes this launcher the default home or gives that up, the notification toggle starts or cancels
 * the notification, the lock-screen entry opens the companion app's settings or its store page,
 * and the feedback entry opens the feedback screen. Every tap ends with an analytics event
 * labelled otherEventNames[position], so that array must cover every position.
 */
package com.weldator.iosapp.kulauncher;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.weldator.iosapp.kulauncher.utilities.Util;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class PreviewOtherItemClickListener implements AdapterView.OnItemClickListener {

	final Home home;

	PreviewOtherItemClickListener(Home home) {
		this.home = home;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {

		// the switch shows the entry's default until it is stored, so the tap turns that over
		boolean isChecked = PreferenceUtil.getBoolean(home,
				home.otherItems.get(position).key, home.otherItems.get(position).defaultValue);

		isChecked = !isChecked;

		// The flipped value is saved before the adapter refresh so the redrawn switch reads the
		// new state.
		PreferenceUtil.putBoolean(home, home.otherItems.get(position).key, isChecked);

		home.otherAdapter.notifyDataSetChanged();

		if (position == 0) {
			// Reads back the value just stored, so true here means this launcher was asked to
			// become the default.
			if (PreferenceUtil.getBoolean(home, home.otherItems.get(position).key, false)) {
				if (!Util.isDefaultLauncher(home)) {
					List<IntentFilter> filters = new ArrayList<IntentFilter>();
					List<ComponentName> activities = new ArrayList<ComponentName>();
					// getPreferredActivities fills the two lists in parallel, so index i pairs a
					// filter with its component; the first MAIN/HOME/DEFAULT filter found marks
					// the current default home.
					home.getPackageManager().getPreferredActivities(filters,
							activities, null);
					ComponentName defaultHome = null;
					for (int i = 0; i < activities.size(); i++) {
						IntentFilter filter = filters.get(i);
						if (filter.hasAction(Intent.ACTION_MAIN)
								&& filter.hasCategory(Intent.CATEGORY_HOME)
								&& filter.hasCategory(Intent.CATEGORY_DEFAULT)) {
							defaultHome = activities.get(i);
							break;
						}
					}

					// With another default set, MockHome is enabled around one HOME launch and
					// then returned to its default state before Home is started again;
					// DONT_KILL_APP keeps this process running through both changes.
					if (defaultHome != null) {
						ComponentName mockHomeName = new ComponentName(home,
								MockHome.class);
						PackageManager packageManager = home.getPackageManager();
						packageManager.setComponentEnabledSetting(mockHomeName,
								PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
								PackageManager.DONT_KILL_APP);
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_HOME);
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						home.startActivity(intent);
						packageManager.setComponentEnabledSetting(mockHomeName,
								PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
								PackageManager.DONT_KILL_APP);
						home.startActivity(new Intent(home, Home.class));
					}

					// Whether or not a default was found, the system resolver is then started with
					// a HOME intent.
					Intent sintent = new Intent(Intent.ACTION_MAIN);
					sintent.addCategory(Intent.CATEGORY_HOME);
					sintent.setComponent(new ComponentName("android",
							"com.android.internal.app.ResolverActivity"));
					startHomePicker(sintent);
				}

			} else {
				// Turning the entry off drops this package's preferred-activity entries and
				// reopens the HOME picker in a new task.
				home.getPackageManager().clearPackagePreferredActivities(
						home.getPackageName());
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setComponent(new ComponentName("android",
						"com.android.internal.app.ResolverActivity"));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startHomePicker(intent);
				MobclickAgent.onEvent(home, "set_not_default_launcher");
			}
		} else if (home.otherItems.get(position).key.equals("conf_notification_toggle")) {
			// values tags the event as coming from preview mode; the event id sent follows
			// isNotificationEnabled.
			Map<String, String> values = new HashMap<String, String>();
			values.put("key_click_notification_from", "val_click_from_preview_mode");
			String eventId = "n_toggle_wanna_open";
			if (PreferenceUtil.isNotificationEnabled(home)) {
				Intent intent = new Intent(home, BackgroundService.class);
				intent.putExtra("control", "startNotification");
				home.startService(intent);
				eventId = "n_toggle_wanna_open";
			} else {
				// The cancel request is a broadcast limited to this package through setPackage,
				// with notification_command 0.
				Intent i = new Intent("com_weldator_action_cancel_notification");
				i.putExtra("notification_command", 0);
				i.setPackage(home.getPackageName());
				home.sendBroadcast(i);
				eventId = "n_toggle_wanna_close";
			}
			MobclickAgent.onEvent(home, eventId, values);
		} else if (home.otherItems.get(position).key
				.equals("not_switch_key_kulockscreen_enable")) {
			// With the companion lock-screen package installed its settings activity is opened,
			// and a failed start is only logged.
			if (Util.isPackageInstalled(home, "com.weldator.lockscreen")) {
				ComponentName cno = new ComponentName("com.weldator.lockscreen",
						"com.weldator.iosapp.lockscreen.SettingsActivity");
				Intent in = new Intent();
				try {
					in.setComponent(cno);
					in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					home.startActivity(in);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				boolean isMarketPackage = Util.isPackageInstalled(home,
						"com.android.vending");
				// Otherwise the market app is used when present, else a web store page for that
				// package is opened.
				if (isMarketPackage) {
					Util.openMarket(home, "com.weldator.lockscreen", home.handler);
				} else {
					Intent intentBuyCoins = new Intent(Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/details?id="
									+ "com.weldator.lockscreen"));

					home.startActivity(intentBuyCoins);
				}
			}
		} else if (home.otherItems.get(position).key.contains("not_switch_feed_back")) {
			FeedbackAgent agent = new FeedbackAgent(home);
			agent.startFeedbackActivity();
			
			home.overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left);
		}

		MobclickAgent.onEvent(home.getApplicationContext(),
				"preview_mode_other", home.otherEventNames[position]);
	}

	/** Starts the system's home picker, or the home chooser where the picker can't be started. */
	private void startHomePicker(Intent picker) {
		try {
			home.startActivity(picker);
		} catch (Exception e) {
			e.printStackTrace();
			// The fallback wraps a plain HOME intent in a system chooser titled Choose Home, with
			// NEW_TASK set on the chooser itself.
			Intent intent = new Intent(Intent.ACTION_MAIN)
					.addCategory(Intent.CATEGORY_HOME);
			Intent chooserIntent = Intent.createChooser(intent,
					"Choose Home");
			chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			home.startActivity(chooserIntent);
		}
	}
}
