/*
 * Builds the ongoing notification of a foreground service and keeps it current. It is a
 * RemoteViews panel with battery, torch, mobile-data and Wi-Fi indicators, plus six buttons that
 * send control strings back to BackgroundService. The constructor registers StatusReceiver for
 * Wi-Fi, data, battery and torch broadcasts. Each broadcast updates the matching indicator and,
 * once the public notification field is set, rebuilds the panel with updateNotification() and
 * reposts it under one id. Battery level and status are cached in fields so a full rebuild can
 * redraw the battery without a new broadcast.
 */
package com.weldator.iosapp.kulauncher.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.widget.RemoteViews;

import com.weldator.iosapp.kulauncher.BackgroundService;
import com.weldator.iosapp.kulauncher.R;

public final class NotificationController {

	/**
	 * Replaced wholesale by each updateNotification(), so after every rebuild it has to be
	 * assigned to notification.contentView again, as StatusReceiver does.
	 */
	public RemoteViews remoteViews;

	public NotificationManager notificationManager;

	/**
	 * Assigned from outside this class. While it is null, broadcasts update only the current
	 * RemoteViews and nothing is posted.
	 */
	public Notification notification;

	private WifiManager wifiManager;

	private Bitmap batteryBitmap;
	private Bitmap batteryWarnBitmap;
	private ConnectivityManager connectivityManager;

	public Service service;
	public StatusReceiver receiver;

	/**
	 * Cached from the last ACTION_BATTERY_CHANGED broadcast. The start values, level 0 and status
	 * -1, draw an empty, non-charging battery until the first broadcast arrives.
	 */
	int batteryLevel = 0;
	int batteryStatus = -1;

	public NotificationController(Service service) {
		this.service = service;
		notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		wifiManager = (WifiManager) service.getSystemService(Context.WIFI_SERVICE);
		connectivityManager  = (ConnectivityManager)this.service.getSystemService(Context.CONNECTIVITY_SERVICE);
		batteryWarnBitmap = BitmapFactory.decodeResource(this.service.getResources(), R.drawable.notification_battery_value_warn);
		batteryBitmap = BitmapFactory.decodeResource(this.service.getResources(), R.drawable.notification_battery_value);
		
		receiver = new StatusReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction("android.intent.action.ANY_DATA_STATE");
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction("weldator.notify.light");
		filter.addAction("com.weldator.notify.data.state");
		service.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
	}

	/**
	 * Builds a fresh RemoteViews each time instead of editing the old one, so every indicator is
	 * redrawn from its source. The battery comes from the cached fields, Wi-Fi and data from the
	 * system services, and the torch from the light controller in BackgroundService.
	 */
	public final void updateNotification() {
		if (remoteViews != null) {
			remoteViews = null;
		}
		// Each button gets a distinct request code from 0 to 5. PendingIntent.getService ignores
		// extras when matching intents, so buttons sharing a code would share one PendingIntent,
		// and FLAG_UPDATE_CURRENT would leave all of them with the last "control" extra.
		remoteViews = new RemoteViews(service.getPackageName(), R.layout.tools_layout_live);

		//battery button
		remoteViews.setOnClickPendingIntent(R.id.tools_notify_batt_parent,
			PendingIntent.getService(service, 0, new Intent(service, BackgroundService.class).putExtra("control", "btn_batt"),
										PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		//to toggle torch
		remoteViews.setOnClickPendingIntent(R.id.tools_notify_torch_parent,
			PendingIntent.getService(service, 1, new Intent(service, BackgroundService.class).putExtra("control", "btn_torch"),
										PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		//to toggle mobile data
		remoteViews.setOnClickPendingIntent(R.id.tools_notify_mobiledata_parent,
			PendingIntent.getService(service, 2, new Intent(service, BackgroundService.class).putExtra("control", "btn_mobiledata"),
										PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		//to toggle wifi
		remoteViews.setOnClickPendingIntent(R.id.tools_notify_wifi_parent,
			PendingIntent.getService(service, 3, new Intent(service, BackgroundService.class).putExtra("control", "btn_wifi"),
										PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		//more button
		remoteViews.setOnClickPendingIntent(R.id.tools_notify_more,
			PendingIntent.getService(service, 4, new Intent(service, BackgroundService.class).putExtra("control", "btn_more"),
										PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		//to clean
		remoteViews.setOnClickPendingIntent(R.id.tools_notify_clean,
			PendingIntent.getService(service, 5, new Intent(service, BackgroundService.class).putExtra("control", "btn_clean"),
										PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

		updateBattery(batteryLevel, batteryStatus);
		updateWifi();
		updateMobileData();
		// The torch is drawn as off when BackgroundService has no light controller.
		updateTorch(BackgroundService.getLightController() != null ? BackgroundService.getLightController().lightOn : false);
	}

	//Update battery
	final void updateBattery(int level, int status) {
		// Only BATTERY_STATUS_CHARGING counts as charging, so a full battery that is still on
		// power is drawn without the charge icon.
		boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING;
		// The mask is decoded on every call, while the two fill bitmaps were decoded once in the
		// constructor.
		Bitmap mask = BitmapFactory.decodeResource(service.getResources(), R.drawable.notification_battery_mask);
		// Fill starts at row y and runs to the bottom, so its height is proportional to level.
		// Example: level 60 with a 40-pixel mask gives y = (1 - 0.6) * 40 = 16, so rows 16 to 40
		// are filled; level 100 gives y = 0 and a full icon.
		int y = (int) ((1 - level / 100.0f) * mask.getHeight());
		Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(result);
		c.drawBitmap(mask, 0, 0, null);
		// Below 15 percent the warning bitmap supplies the fill. The source rectangle uses the
		// fill bitmap's own size, so the fill is scaled to the mask if the two sizes differ.
		if (level < 15) {
			c.drawBitmap(batteryWarnBitmap,
					new Rect(0, y, batteryWarnBitmap.getWidth(), batteryWarnBitmap.getHeight()),
					new Rect(0, y, mask.getWidth(), mask.getHeight()),
					new Paint());
		} else {
			c.drawBitmap(batteryBitmap,
					new Rect(0, y, batteryBitmap.getWidth(), batteryBitmap.getHeight()),
					new Rect(0, y, mask.getWidth(), mask.getHeight()),
					new Paint());
		}

		if (charging) {
			// The charge icon is drawn at its own size in the top-left corner, over the fill.
			Bitmap power = BitmapFactory.decodeResource(service.getResources(), R.drawable.battery_progress_icon);
			c.drawBitmap(power, new Rect(0, 0, power.getWidth(), power.getHeight()),
							new Rect(0, 0, power.getWidth(), power.getHeight()),
							new Paint());
		}
		remoteViews.setImageViewBitmap(R.id.tools_notify_batt, result);
		remoteViews.setTextViewText(R.id.tools_notify_batt_label, level + "%");

	}

	//Update Torch
	final void updateTorch(boolean isOn) {
		int id = isOn ? R.drawable.tool_torch_on : R.drawable.tool_torch_off;
		remoteViews.setImageViewResource(R.id.tools_notify_torch, id);
	}

	//Update Mobile Data
	final void updateMobileData() {
		int id = BackgroundService.readMobileDataState(connectivityManager) ? R.drawable.tool_cellular_on : R.drawable.tool_cellular_off;
		remoteViews.setImageViewResource(R.id.tools_notify_mobiledata_img, id);
	}

	//Update WiFi
	final void updateWifi() {
		int id = wifiManager.isWifiEnabled() ? R.drawable.tool_wifi_on : R.drawable.tool_wifi_off;
		remoteViews.setImageViewResource(R.id.tools_notify_wifi_img, id);
	}

	/**
	 * Each branch first updates its indicator on the current RemoteViews. Only when a notification
	 * exists does it rebuild the whole panel, attach it and repost it. startForeground and notify
	 * get the same id, so both calls replace one notification instead of adding a second one.
	 */
	public final class StatusReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The filter admits only intents carrying one of its actions, so action is not null
			// here.
			if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
				updateWifi();
				if (notification != null) {
					updateNotification();
					notification.contentView = remoteViews;
					// From API 18 on, the service is also put in the foreground again with the
					// rebuilt notification.
					if (Build.VERSION.SDK_INT >= 18) {
						service.startForeground(5541, notification);
					}
					try {
                        notificationManager.notify(5541, notification);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
				}
			} else if (action.equals("com.weldator.notify.data.state")) {
				updateMobileData();
				if (notification != null) {
					updateNotification();
					notification.contentView = remoteViews;
					if (Build.VERSION.SDK_INT >= 18) {
						service.startForeground(5541, notification);
					}
					try {
                        notificationManager.notify(5541, notification);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
					
				}
			} else if(action.equals("weldator.notify.light")) {
				// The extra defaults to off when missing. When a notification exists,
				// updateNotification() then redraws the torch again from the light controller's
				// lightOn.
				boolean on = intent.getBooleanExtra("weldator.notify.light.value", false);
				updateTorch(on);
				if (notification != null) {
					updateNotification();
					notification.contentView = remoteViews;
					if (Build.VERSION.SDK_INT >= 18) {
						service.startForeground(5541, notification);
					}
					try {
                        notificationManager.notify(5541, notification);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
					
				}
			} else if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
				int newBtrLevel = intent.getIntExtra("level", -1);
				int newBtrStatus = intent.getIntExtra("status", -1);
				// Battery broadcasts also fire for changes in other extras. The panel is therefore
				// rebuilt only when level or status differs from the cache, and the cache is
				// written first so the rebuild inside updateNotification() draws the same values.
				if (batteryLevel != newBtrLevel || batteryStatus != newBtrStatus) {
					batteryLevel = newBtrLevel;
					batteryStatus = newBtrStatus;

					updateBattery(newBtrLevel, newBtrStatus);
					if (notification != null) {
						updateNotification();
						notification.contentView = remoteViews;
						if (Build.VERSION.SDK_INT >= 18) {
							service.startForeground(5541, notification);
						}
						try {
	                        notificationManager.notify(5541, notification);
	                    } catch (Exception e) {
	                        e.printStackTrace();
	                    }
					}
				}
			}
		}
	}

}
