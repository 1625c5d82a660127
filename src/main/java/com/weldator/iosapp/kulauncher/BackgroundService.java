/*
 * Runs a sticky started service that keeps a quick-tools notification in the status bar and
 * carries out taps on its buttons. Each start intent names a command in its "control" extra.
 * startNotification posts either the NotificationController layout or a timer-refreshed weather
 * and search layout, chosen by a stored style. The btn_ commands toggle the torch, Wi-Fi or mobile
 * data, or open screens. ControlReceiver handles in-app broadcasts that cancel, rebuild or refresh
 * the notification, and onDestroy restarts the service while the notification preference stays on.
 */
package com.weldator.iosapp.kulauncher;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.weldator.apps.weather.WeatherDetails;
import com.weldator.iosapp.kulauncher.notification.AllToolsActivity;
import com.weldator.iosapp.kulauncher.notification.FlashLightView;
import com.weldator.iosapp.kulauncher.notification.NotificationController;
import com.weldator.one.app.model.HotWord;
import com.weldator.weatherpackage.WeatherManager;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;

public class BackgroundService extends Service {
    /**
     * Each entry joins a package name and an activity class name with '@'.
     */
    private static final String[] clockAppComponents = new String[] {
        "com.htc.android.worldclock@com.htc.android.worldclock.WorldClockTabControl",
        "com.android.deskclock@com.android.deskclock.AlarmClock",
        "com.google.android.deskclock@com.android.deskclock.DeskClock",
        "com.motorola.blur.alarmclock@com.motorola.blur.alarmclock.AlarmClock",
        "com.sec.android.app.clockpackage@com.sec.android.app.clockpackage.ClockPackage",
        "com.android.alarmclock@com.android.alarmclock.AlarmClock",
        "com.sonyericsson.organizer@com.sonyericsson.organizer.Organizer",
        "com.lenovomobile.deskclock@com.lenovomobile.clock.Clock",
        "com.android.deskclock@com.android.deskclock.DeskClockTabActivity",
    };
    
    /**
     * Static, so it outlives one service instance. It is created in onCreate only if absent and
     * cleared in onDestroy, so the next onCreate builds a fresh one.
     */
    private static FlashLightView lightController;
    /**
     * Time of the last accepted torch tap. It is used to drop taps that come less than 500 ms
     * later.
     */
    private static long lastTorchTime = 0;
    /**
     * Set in onCreate. The static mobile-data helpers read it, so they only work after the service
     * has been created.
     */
    private static ConnectivityManager con;
    ControlReceiver controlReceiver;
    ContentObserver mobileData;
    NotificationManager nm;
    NotificationController statusNotifier;
    /**
     * Read from the conf_notification_style preference on startNotification. 0 selects the
     * controller notification; any other value selects the weather and search notification.
     */
    int notificationStyle = 0;
    
    Handler handler = new ServiceHandler(this);
    
    Timer weatherTimer;
    
    WifiManager wifiManager;
    
    ArrayList<HotWord> searchWords = new ArrayList<HotWord>();
    
    /**
     * Id of the weather and search notification. The controller notification uses 5541 instead, so
     * the two are cancelled separately.
     */
    int notificationId = 69633;

    /**
     * Channel used by both notifications. It is created in onCreate before either one is posted.
     */
    static final String CHANNEL_ID = "tools";
    
    @Override
    public void onCreate() {
        super.onCreate();
        // Below API 18 the service goes foreground at once with a bare notification under id 1.
        // From 18 on, it goes foreground later with the controller notification.
        if (Build.VERSION.SDK_INT < 18) {
	        Notification n = new Notification();
	        n.flags = Notification.FLAG_ONGOING_EVENT;
	        n.flags |= Notification.FLAG_NO_CLEAR;
	        n.flags |= Notification.FLAG_FOREGROUND_SERVICE;
	        startForeground(1, n);
        }
        nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Android 8 and later post a notification only into a channel
        nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.notify_channel_name), NotificationManager.IMPORTANCE_LOW));
        if (lightController == null) {
        	lightController = new FlashLightView(this);
        }
        
        Uri uri;
        // watch the mobile data setting so the toggle state can follow it
            if (Build.VERSION.SDK_INT >= 17) {
                uri = Uri.parse("content://settings/global/mobile_data");
            } else {
                uri = Uri.parse("content://settings/secure/mobile_data");
            }

        mobileData = new DataChangeObserver(this);
        // true also reports changes on descendant URIs. The observer is removed again in
        // onDestroy.
        getContentResolver().registerContentObserver(uri, true, mobileData);
        
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        con = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        controlReceiver = new ControlReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(android.net.wifi.WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction("com_weldator_action_cancel_notification");
        intentFilter.addAction("com_weldator_action_restart_notification");
        intentFilter.addAction("com.weldator.test.LOCATION_CHANGED");
        intentFilter.addAction("com.weldator.apps.launcher.widgets.weather.update_weather");
        intentFilter.addAction("com.weldator.apps.leos.widgets.weather.UNIT_CHANGED");
        intentFilter.addAction("com.weldator.apps.launcher.save_db_finish");
        
        // Not exported, so broadcasts sent by other apps are not delivered. The receiver is
        // unregistered in onDestroy.
        registerReceiver(controlReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only through start intents.
        return null;
    }
    
    public static FlashLightView getLightController() {
    	return lightController;
    }
    
    public static long getLastTorchTime() {
    	return lastTorchTime;
    }
    
    @Override
    public int onStartCommand(android.content.Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        try {
            if (intent != null) {
                    // A start intent without extras throws here. The catch below only logs it, and
                    // the command is skipped.
                    String controlString = intent.getExtras().getString("control");
                    if (controlString != null) {
	                    if ("startNotification".equals(controlString)) {
	                    	notificationStyle = PreferenceUtil.getInt(BackgroundService.this, "conf_notification_style", 0);
	                    	if (notificationStyle == 0) {
	                    		if (statusNotifier == null) {
	                    			statusNotifier = new NotificationController(this);
	                    		}
	                    		NotificationController notifier = statusNotifier;
	                    		// An existing notification is discarded and every notification
	                    		// posted through that manager is cancelled, so the one built below
	                    		// reflects the current layout.
	                    		if (notifier.notification != null) {
	                    			notifier.notification = null;
	                    			notifier.notificationManager.cancelAll();
	                    		}
	                    		// updateNotification runs before the Notification is built because
	                    		// its contentView is taken from the controller's remoteViews.
	                    		notifier.updateNotification();
	                    		// Built here only if updateNotification did not set one. It takes
	                    		// the controller's remoteViews as its content.
	                    		if (notifier.notification == null) {
	                    			notifier.notification = new Notification.Builder(this, CHANNEL_ID).build();
	                    			notifier.notification.icon = R.drawable.notify_icon4me;
	                    			notifier.notification.flags |= Notification.FLAG_ONGOING_EVENT;
	                    			notifier.notification.contentView = notifier.remoteViews;
	                    			if (Build.VERSION.SDK_INT >= 16) {
	                    				notifier.notification.priority = Notification.PRIORITY_MAX;
	                    			} else {
	                    				notifier.notification.when = 0;
	                    			}
	                    		}
	                    		if (Build.VERSION.SDK_INT >= 18) {
	                    			// Foreground uses the same id 5541 as the notify call below,
	                    			// so the service and the posted notification share one entry.
	                    			notifier.service.startForeground(5541, notifier.notification);
	                    		}
	                    		notifier.notificationManager.notify(5541, notifier.notification);
	                    	} else {
	                    		// refresh every two minutes, first run after one second
	                        	UpdateTimerTask updateTimer = new UpdateTimerTask(this);
	                            // Any previous timer is cancelled first so only one refresh
	                            // schedule runs; onDestroy cancels the last one.
	                            if (weatherTimer != null) {
	                            	weatherTimer.cancel();
	                            }
	                            weatherTimer = new Timer();
	                            weatherTimer.schedule(updateTimer, 1000, 1000 * 60 * 2);
	                            // Posts once right away, before the timer's first run.
	                            updateWeatherNotification();
	                    	}
	                    	// The stored flag makes onDestroy restart the service with this same
	                    	// command.
	                    	PreferenceUtil.setNotificationEnabled(this, true);
	                    } else if ("btn_batt".equals(controlString)) {
	                        sendCloseSystemDialogs();
	                        Intent intent2 = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
	                        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                        startActivity(intent2);
	                        MobclickAgent.onEvent(this, "tools_clicked", "battery");
	                    } else if ("btn_torch".equals(controlString)) {
	                    	long curTime = System.currentTimeMillis();
	                    	// Taps closer than 500 ms to the last accepted one are ignored. With
	                    	// an accepted tap at 1000 ms, a tap at 1300 ms does nothing and one at
	                    	// 1600 ms toggles. The analytics event below is still sent for ignored
	                    	// taps.
	                    	if (curTime - lastTorchTime >= 500) {
	                    		lastTorchTime = curTime;
	                            if(lightController != null) {
	                            	if (lightController.lightOn) {
	                            		lightController.hide();
	                            	} else {
	                            		lightController.show2();
	                            	}
	                            }
	                    		// The broadcast carries the torch state after the toggle.
	                    		Intent intent2 = new Intent("weldator.notify.light");
	                            intent2.putExtra("weldator.notify.light.value", lightController.lightOn);
	                            sendBroadcast(intent2);
	                    	}
	                        MobclickAgent.onEvent(this, "tools_clicked", "torch");
	                    } else if ("btn_mobiledata".equals(controlString)) {
	                        // If the state cannot be read it counts as off, so the tap tries to
	                        // switch data on.
	                        if (readMobileDataState(con)) {
	                            setMobileDataEnabled(false);
	                        } else {
	                            setMobileDataEnabled(true);
	                        }
	                        MobclickAgent.onEvent(this, "tools_clicked", "mobile_data");
	                    } else if ("btn_wifi".equals(controlString)) {
	                        if(wifiManager.isWifiEnabled()) {  
	                            wifiManager.setWifiEnabled(false);  
	                        } else {  
	                            wifiManager.setWifiEnabled(true);  
	                        }  
	                        MobclickAgent.onEvent(this, "tools_clicked", "wifi");
	                    } else if ("btn_more".equals(controlString)) {
	                        sendCloseSystemDialogs();
	                        // Home is started before the tools screen. Each needs
	                        // FLAG_ACTIVITY_NEW_TASK because a service has no task of its own.
	                        Intent intent2 = new Intent(this, Home.class);
	                        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                        startActivity(intent2);
	                        
	                        Intent intent1 = new Intent(BackgroundService.this, AllToolsActivity.class);
	                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                        startActivity(intent1);
	                        
	                        MobclickAgent.onEvent(this, "tools_clicked", "more");
	                        MobclickAgent.onEvent(this, "n_more_clicked");
	                    } else if ("btn_clean".equals(controlString)) {
	                        sendCloseSystemDialogs();
	                        MemoryCleaner.killBackgroundApps(this);
	                        Resources r = getResources();
	                        Toast.makeText(this, r.getString(R.string.notify_clean_complete), Toast.LENGTH_SHORT).show();
	                        MobclickAgent.onEvent(this, "tools_clicked", "clean");
	                    }
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sticky: after the process is killed, the system restarts the service with a null intent,
        // which the check above skips.
        return START_STICKY;
    }
    
    /**
     * Asks the system to close the notification shade and system dialogs, so the activity started
     * next is visible.
     */
    private void sendCloseSystemDialogs() {
        Intent ClosedInt = new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        sendBroadcast(ClosedInt);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so the next onCreate creates a new torch controller and does not reuse one tied
        // to this service.
        lightController = null;
        unregisterReceiver(controlReceiver);
        getContentResolver().unregisterContentObserver(mobileData);
        if (weatherTimer != null) {
            weatherTimer.cancel();
            weatherTimer = null;
        }
        // While the notification is enabled, the service starts itself again. The cancel broadcast
        // turns the preference off first, so stopSelf there does not lead to a restart.
        if (PreferenceUtil.isNotificationEnabled(this)) {
	        Intent intent = new Intent(BackgroundService.this, BackgroundService.class);
	        intent.setPackage(getPackageName());
	        intent.putExtra("control", "startNotification");
	        startService(intent);
        }
    }
    
    // switches mobile data on or off through the hidden connectivity service method
    public static void setMobileDataEnabled(boolean enabledD) {
        try {
            Field iConnectivityManagerField = null;
            // Looks up mService on the ConnectivityManager's runtime class, then
            // setMobileDataEnabled on the runtime class of the object it holds. Each listed
            // reflection failure is only logged and leaves the data state as it was.
            iConnectivityManagerField = Class.forName(con.getClass().getName()).getDeclaredField("mService");
            iConnectivityManagerField.setAccessible(true);
            Object iConnectivityManager = iConnectivityManagerField.get(con);
            Class iConnectivityManagerClass = Class.forName(iConnectivityManager.getClass().getName());
            Method setMobileDataEnabledMethod = iConnectivityManagerClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
            setMobileDataEnabledMethod.setAccessible(true);
            setMobileDataEnabledMethod.invoke(iConnectivityManager, enabledD);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
    
    //检查当前移动网络开关的状态
    public static boolean readMobileDataState(ConnectivityManager manager) {
        Boolean state = false;  
        try {  
            // Any failure, such as the method being absent, yields false.
            Method getMobileDataEnabledMethod = manager.getClass().getMethod("getMobileDataEnabled");  
            state = (Boolean) getMobileDataEnabledMethod.invoke(manager);  
        } catch (Exception e) {  
            e.printStackTrace();  
            return false;  
        }
        return state;
    }
    
    public static boolean isMobileDataOn() {
        // Uses the static manager set in onCreate.
        return readMobileDataState(con);
    }
    
    final class ControlReceiver extends BroadcastReceiver {
        final BackgroundService service = BackgroundService.this;

        @Override
        public final void onReceive(Context context, final Intent intent) {
        	final String action = intent.getAction();
        	// Only notification_command 0 acts; a missing extra reads as -1 and is ignored.
        	if (action.equals("com_weldator_action_cancel_notification")) {
        		int command = intent.getIntExtra("notification_command", -1);
        		if (command == 0) {
                	// The preference is cleared before stopSelf so that onDestroy does not start
                	// the service again.
                	PreferenceUtil.setNotificationEnabled(BackgroundService.this, false);
                    nm.cancel(notificationId);
                    nm.cancel(5541);
                    if (Build.VERSION.SDK_INT >= 18) {
	                    stopForeground(true);
                    }
                    stopSelf();
                }
        	} else if (action.equals("com.weldator.test.LOCATION_CHANGED") || 
        			  action.equals("com.weldator.apps.launcher.widgets.weather.update_weather")) {
        		// Weather broadcasts refresh the notification only when the stored style is
        		// exactly 1.
        		if (PreferenceUtil.getInt(BackgroundService.this, "conf_notification_style", 0) == 1) {
        			updateWeatherNotification();
        		}
        	} else if (action.equals("com.weldator.apps.launcher.save_db_finish")) {
        		if (PreferenceUtil.getInt(BackgroundService.this, "conf_notification_style", 0) == 1) {
	        		// The refresh is posted through the service's handler with a 2000 ms delay
	        		// instead of running at once.
	        		handler.postDelayed(new RefreshRunnable(this), 2000);
        		}
        	} else if (action.equals("com_weldator_action_restart_notification")) {
        		nm.cancel(notificationId);
                nm.cancel(5541);
                if (Build.VERSION.SDK_INT >= 18) {
                    stopForeground(true);
                }
        		// The old controller's receiver is unregistered and the controller dropped, so
        		// startNotification below builds a new one.
        		if (statusNotifier != null) {
        			NotificationController n = statusNotifier;
    				n.service.unregisterReceiver(n.receiver);
                    n.notificationManager.cancel(5541);
                    statusNotifier = null;
        		}
        		// Restarts through onStartCommand, which rereads the style preference.
        		Intent intent2 = new Intent(context, BackgroundService.class);
                intent2.setPackage(getPackageName());
                intent2.putExtra("control", "startNotification");
                startService(intent2);
        	}
        }
    }
    
    
    final void updateWeatherNotification() {
    	if (nm == null) {
    		nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    	}
    	
    	// Weather is shown only when a city name is set and at least one details entry loads, and
    	// then the first entry is used. Otherwise the icon stays weather_na and the text is NA.
    	String cityName = WeatherManager.getCityName(BackgroundService.this);
		WeatherDetails mWeatherDetails = null;
		if (cityName != null && !cityName.equals("")) {
			List<WeatherDetails> mWeatherDetailsList = WeatherManager.loadWeatherDetails(this);
			if (mWeatherDetailsList != null && mWeatherDetailsList.size() > 0) {
				mWeatherDetails = mWeatherDetailsList.get(0);
			}
		}
		Notification.Builder builder = new Notification.Builder(BackgroundService.this, CHANNEL_ID);
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.tools_notify_search);
        // resId is also the small icon, so the status bar icon follows the weather.
        int resId = R.drawable.weather_na;
        if (mWeatherDetails != null) {
        	resId = WeatherManager.getWeatherIconRes(mWeatherDetails.mWeatherId);
        	views.setImageViewResource(R.id.notify_ws_icon, resId);
        	views.setTextViewText(R.id.notify_ws_text, mWeatherDetails.mcityTemperature + getResources().getString(R.string.weldator_unit_du));
        } else {
        	views.setImageViewResource(R.id.notify_ws_icon, R.drawable.weather_na);
        	views.setTextViewText(R.id.notify_ws_text, "NA");
        }

        int i = -1;
        // i stays -1 when there are no hot words. Otherwise one random index picks both the shown
        // title and the word passed to search, so the two match.
        if (searchWords == null || searchWords.size() <= 0) {
        	views.setTextViewText(R.id.search_edittext, getResources().getString(R.string.search_notify_title));
        } else {
        	Random random = new Random();
        	i = random.nextInt(searchWords.size());
        	views.setTextViewText(R.id.search_edittext, searchWords.get(i).getTitle());
        }
        
        
        Intent intent = new Intent(BackgroundService.this, Home.class);
        intent.putExtra("control", "selectWeather");
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent on each
        // refresh. FLAG_IMMUTABLE is required on recent Android versions.
        PendingIntent pengintent = PendingIntent.getActivity(BackgroundService.this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.ws_engine_layout, pengintent);
        
        Intent intent1 = new Intent();
        intent1.setAction("com.weldator.one.app.SearchActivity");
        if (i != -1) {
        	intent1.putExtra("BACKGROUND_SEARCH_WORD", searchWords.get(i).getTitle());
        }
        // Both PendingIntents use request code 0, but their intents differ in target, so they stay
        // distinct.
        PendingIntent pengintent1 = PendingIntent.getActivity(BackgroundService.this, 0,
        		intent1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.search_engine_layout, pengintent1);
        
        builder.setContent(views)
		   		.setSmallIcon(resId)
		        .setAutoCancel(false)
		        .setContentIntent(pengintent)
		        .setWhen(System.currentTimeMillis());
        // getNotification is the older name for build.
        Notification notification = builder.getNotification(); 
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        if (Build.VERSION.SDK_INT >= 16) {
	        notification.priority = Notification.PRIORITY_MAX;
        } else {
        	notification.when = 0;
        }
        // Reusing notificationId replaces the previous weather notification on each refresh
        // instead of adding another.
        nm.notify(notificationId, notification);
    }
}
