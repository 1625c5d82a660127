/*
 * Holds the download service state. A single DownloadController, created on a dedicated "sWorker"
 * HandlerThread, wires the package, media and connectivity receivers, the notification texts and
 * the DownloadManager together. Intents reach it through dispatch, which posts a DownloadCommand
 * to the worker looper. DownloadManager reports back through the Observer update callback with a
 * Bundle, whose "key_message_type" becomes the Message what code. ServiceHandler turns each code
 * into toasts, notifications or pause-all calls, and while DownloadUtils.storageLow is set, update
 * reroutes most codes to the low-storage case.
 */
package com.weldator.recommend.download.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.weldator.recommend.resource.ResourceHelper;
import com.weldator.recommend.download.DownloadManager;
import com.weldator.recommend.download.receiver.ConnectivityReceiver;
import com.weldator.recommend.download.receiver.MediaEjectReceiver;
import com.weldator.recommend.download.receiver.PackageReceiver;
import com.weldator.recommend.download.db.DownloadCache;
import com.weldator.recommend.download.util.DownloadUtils;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadController implements Observer{
	
	/**
	 * Used as the notification channel id created in the constructor and as the channel given to
	 * the notification builder.
	 */
	public static final String CLASS_NAME = DownloadController.class.getCanonicalName();
	
	/**
	 * The worker thread and its handler are created once by dispatch under the DownloadController
	 * class lock. The instance field is filled in by DownloadCommand.run.
	 */
	private static HandlerThread workerThread = null;
	private static WorkerHandler workerHandler = null;
	static DownloadController instance = null;
	
    /**
     * Completion and failure notifications take their ids from here, and each one raises the
     * counter by one, so every finished or failed download keeps its own entry. Progress
     * notifications use packageName.hashCode() instead, so they can be cancelled per package.
     */
    private int notificationId = 201080;
    
	private final ConcurrentHashMap<String, Integer> statusMap = new ConcurrentHashMap<String, Integer>();
	
	private final IntentFilter packageFilter = new IntentFilter();
	private final IntentFilter mediaFilter = new IntentFilter();
	private IntentFilter connectivityFilter = new IntentFilter();
	
	private SharedPreferences preferences;
    
    private ServiceHandler handler;
    
    Context context = null;
    
    DownloadManager downloadManager;
    
    private PackageReceiver packageReceiver;
    private MediaEjectReceiver mediaReceiver;
    private ConnectivityReceiver connectivityReceiver;
    
    private NotificationManager notificationManager;
    /**
     * One builder is reused for every notification, so each case sets the title, text, icon,
     * content intent, ongoing flag and auto-cancel flag again before calling build.
     */
    private Notification.Builder notificationBuilder;
    private String downloadingTitle;
    private String completeText;
    private String completedTitle;
    private String failureTitle;
    private String failedText;
    private String percentageFormat;
    private PendingIntent contentIntent;
    
    
    /**
     * Holds the controller through a WeakReference, so a message that arrives after the controller
     * is gone is dropped by the null check. It runs on the looper of the thread that built it,
     * which is the worker thread when the controller comes from DownloadCommand.run.
     */
    private static final class ServiceHandler extends Handler {
    	
    	private final WeakReference<DownloadController> serviceRef;
        private final String installGameFailedText;
    	
        public ServiceHandler(final DownloadController service) {
            this.serviceRef = new WeakReference<DownloadController>(service);
            // The install-failure format string is resolved once here. The other texts are looked
            // up for each message.
            this.installGameFailedText = service.context.getString(lookupStringId(service.context, "install_game_failed"));
        }
    	
    	@Override
    	public final void handleMessage(final Message msg) {
            final DownloadController service = this.serviceRef.get();
            if (service != null) {
                String packageName;
                switch (msg.what) {
                    case 120:
                    case 122:
                        // Pause every running download
                        if (service.downloadManager != null && service.downloadManager.hasActiveDownloads()) {
                            service.downloadManager.pauseAll();
                        }
                        break;
                    case 152: {
                        // Download requested without a URL
                        final Bundle data = msg.getData();
                        final String gameName = data.getString("key_game_name");
                        Toast.makeText(service.context,
                                       String.format(service.context.getResources().getString(lookupStringId(service.context, "no_download_url")), gameName),
                                       Toast.LENGTH_SHORT)
                             .show();
                        break;
                    }
                    case 156: {
                        // Download progress
                        final Bundle data = msg.getData();
                        packageName = data.getString("key_package_name");
                        final String gameName = data.getString("key_game_name");
                        final int percentage = data.getInt("key_percentage");
                        
                        // The progress notification's id is packageName.hashCode(), so each new
                        // update for the same package replaces the old one instead of adding
                        // another. The notification stays ongoing and is not auto-cancelled.
                        if (DownloadUtils.notificationEnabled) {
                            Notification.Builder builder = service.notificationBuilder;
                            builder.setContentTitle(String.format(service.downloadingTitle, gameName));
                            builder.setContentText(String.format(service.percentageFormat, percentage));
                            Notification.Builder iconBuilder = builder.setSmallIcon(android.R.drawable.stat_sys_download);
                            iconBuilder.setContentIntent(service.contentIntent);
                            iconBuilder.setOngoing(true);
                            iconBuilder
                                   .setAutoCancel(false);
                            service.notificationManager.notify(packageName.hashCode(), service.notificationBuilder.build());
                        } else packageName.hashCode(); 
                        
                        StringBuilder sBuilderTip = new StringBuilder();
                        sBuilderTip.append("[DownloadTaskService] MSG_DOWNLOAD_GOING: ");
                        sBuilderTip.append(gameName);
                        sBuilderTip.append(" -> ");
                        sBuilderTip.append(percentage);
                        sBuilderTip.append("%");
                        break;
                    }
                    case 157: {
                        // Download complete
                        Bundle data = msg.getData();
                        packageName = data.getString("key_package_name");
                        final String gameName = data.getString("key_game_name");
                        // The progress notification is cancelled even when notifications are
                        // disabled. The completion notice is then posted under a fresh
                        // notificationId, so a later download's progress never replaces it.
                        service.notificationManager.cancel(packageName.hashCode());
                        if(DownloadUtils.notificationEnabled) {
	                        Notification.Builder builder = service.notificationBuilder;
	                        builder.setContentTitle(service.completedTitle);
	                        builder.setContentText(String.format(service.completeText, gameName));
	                        Notification.Builder iconBuilder = builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
	                        iconBuilder.setContentIntent(service.contentIntent);
	                        iconBuilder.setOngoing(false);
	                        iconBuilder.setAutoCancel(true);
	                        service.notificationManager.notify(service.notificationId++, service.notificationBuilder.build());
		                }
                        break;
                    }
                    case 158: {
                        // Download failed, toast the cause
                        final Bundle data = msg.getData();
                        packageName = data.getString("key_package_name");
                        // key_exception defaults to -1, which matches neither case, so only the
                        // progress notification is cancelled. A value of 0 toasts the storage text
                        // and 1 toasts the network text; both pass a resource id to
                        // Toast.makeText.
                        final int e = data.getInt("key_exception", -1);
                        switch(e) {
                        case 0:
                            Toast.makeText(service.context, 
                                           lookupStringId(service.context, "download_failed_storage"),
                                           Toast.LENGTH_SHORT)
                                 .show();
                            break;
                        case 1:
                            Toast.makeText(service.context,
                                           lookupStringId(service.context, "download_failed_network"),
                                           Toast.LENGTH_SHORT)
                                 .show();
                            break;
                        }
                        service.notificationManager.cancel(packageName.hashCode());
                        break;
                    }
                    case 159: {
                        // Download failed, show the failure notification
                        final Bundle data = msg.getData();
                        packageName = data.getString("key_package_name");
                        final String gameName = data.getString("key_game_name");
                        service.notificationManager.cancel(packageName.hashCode());
                        if(DownloadUtils.notificationEnabled) {
	                        Notification.Builder builder = service.notificationBuilder;
	                        builder.setContentTitle(service.failureTitle);
	                        builder.setContentText(String.format(service.failedText, gameName));
	                        Notification.Builder iconBuilder = builder.setSmallIcon(android.R.drawable.stat_notify_error);
	                        iconBuilder.setContentIntent(service.contentIntent);
	                        iconBuilder.setOngoing(false);
	                        iconBuilder
	                               .setAutoCancel(true);
	                        service.notificationManager.notify(service.notificationId++, service.notificationBuilder.build());
	                    }
                    	break;
                   }
                    case 160: {
                        // Remove the progress notification
                        final Bundle data = msg.getData();
                        packageName = data.getString("key_package_name");
                        service.notificationManager.cancel(packageName.hashCode());
                        break;
                    }
                    case 164: {
                        // Install failed
                        final Bundle data = msg.getData();
                        final String appName = data.getString("key_game_name");
                        // Without a game name, the generic install_failed text is shown. Otherwise
                        // the name is formatted into the text cached in the constructor.
                        if (appName == null) {
                            Toast.makeText(service.context,
                                lookupStringId(service.context, "install_failed"),
                                Toast.LENGTH_SHORT)
                              .show();
                            break;
                        }
                        Toast.makeText(service.context,
                        		String.format(this.installGameFailedText, appName),
                                Toast.LENGTH_SHORT)
                        	.show();
                        break;
                    }
                   case 167: {
                       // Storage is low
                       if (service.downloadManager.hasActiveDownloads()) {
                           service.downloadManager.pauseAll();
                           Toast.makeText(service.context,
                                          lookupStringId(service.context, "sdcard_space_warning_detail"),
                                          Toast.LENGTH_SHORT)
                                .show();
                        }
                        break;
                    }
                   // Codes not handled above, such as -1 from a bundle without key_message_type,
                   // go to the base Handler.
                   default: 
                   	super.handleMessage(msg);
                }
            }
        }
    };
    
    /**
     * Plain Handler bound to the sWorker looper. It only serves as the queue for DownloadCommand
     * posts.
     */
    static class WorkerHandler extends Handler {
    	
    	public WorkerHandler(final Looper looper) {
    		super(looper);
    	}
    }
    
    /**
     * Order matters here. context must be set before ServiceHandler is built, because its
     * constructor reads service.context. The handler must exist before the media and connectivity
     * receivers that take it. The controller registers as an observer last, after the handler and
     * every notification field it uses are ready.
     */
    DownloadController(final Context context) {
		super();
        this.context = context;
		DownloadCache.getInstance(this.context);
		DownloadUtils.initialize(this.context);
		
		preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
		handler = new ServiceHandler(this);
		packageReceiver = new PackageReceiver(this.context);
		mediaReceiver = new MediaEjectReceiver(handler);
		connectivityReceiver = new ConnectivityReceiver(handler);
		
		notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		// IMPORTANCE_LOW keeps download notifications from making sound. The builder is tied to
		// the same channel id.
		notificationManager.createNotificationChannel(new NotificationChannel(CLASS_NAME, "Downloads", NotificationManager.IMPORTANCE_LOW));
		notificationBuilder = new Notification.Builder(this.context, CLASS_NAME);
		
		downloadingTitle = this.context.getResources().getString(getStringId("downloading_game"));
        completeText = this.context.getResources().getString(getStringId("download_complete"));
        completedTitle = this.context.getResources().getString(getStringId("download_completed"));
        failureTitle = this.context.getResources().getString(getStringId("download_failure"));
        failedText = this.context.getResources().getString(getStringId("download_failed"));
        percentageFormat = this.context.getResources().getString(getStringId("percentage"));
        
        // Tapping any download notification sends this ACTION_VIEW intent, which has no data. It
        // uses request code 0, and FLAG_IMMUTABLE keeps the PendingIntent from being changed by
        // whoever fires it.
        final Intent contentIntent = new Intent();
		contentIntent.setAction(Intent.ACTION_VIEW);
		contentIntent.addCategory(Intent.CATEGORY_DEFAULT);
        this.contentIntent = PendingIntent.getActivity(this.context, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		packageFilter.addDataScheme("package");
		
		mediaFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		mediaFilter.addDataScheme("file");
		
		connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		
		// All three receivers are registered on the application context, not on the context passed
		// in.
		this.context.getApplicationContext().registerReceiver(packageReceiver, packageFilter);
		this.context.getApplicationContext().registerReceiver(mediaReceiver, mediaFilter);
		this.context.getApplicationContext().registerReceiver(connectivityReceiver, connectivityFilter);
		
		downloadManager = DownloadManager.getInstance(this.context);
        downloadManager.addObserver(this);
	}
    
	private int getStringId(final String name) {
		return lookupStringId(context, name);
	}
	
	/**
	 * ResourceHelper is initialized with the application context on every call, and then a string
	 * resource id is resolved by name. The id is returned, not the text.
	 */
	private static int lookupStringId(final Context context, final String name) {
		ResourceHelper.init(context.getApplicationContext());
		return ResourceHelper.getResourceId(ResourceHelper.stringType, name);
	}
	
	/**
	 * Creating the worker and posting the command both happen under the class lock, so two callers
	 * cannot start two worker threads. Commands then run one at a time, in the order they were
	 * posted, on that single thread.
	 */
	public static void dispatch(final Context context, final Intent intent) {
		synchronized (DownloadController.class) {
            if(null == workerThread) {
                workerThread = new HandlerThread("sWorker");
                workerThread.start();
                workerHandler = new WorkerHandler(workerThread.getLooper());
            }
            workerHandler.post(new DownloadCommand(workerHandler, context, intent));
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		final Bundle bundle = (Bundle)data;
        int msgType = bundle.getInt("key_message_type", -1);
        if (DownloadUtils.storageLow && (msgType < 157 || msgType > 160)) {
            msgType = 167;
        }
        Message message = handler.obtainMessage(msgType);
        message.setData(bundle);
        message.sendToTarget();
	}
}
