/*
 * Runs one download request on the worker thread. DownloadController.dispatch posts a
 * DownloadCommand, and its run creates the shared DownloadController when none exists yet, under a
 * class lock, then hands the intent to executeCommand. The intent's "action" extra picks whether a
 * download held by the controller's DownloadManager is started, paused, deleted or queried. A
 * query is answered with a STATUS_QUERY_RETURN broadcast carrying the status and percentage.
 */
package com.weldator.recommend.download.service;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.weldator.recommend.Util;
import com.weldator.recommend.download.DownloadManager;
import com.weldator.recommend.download.util.DownloadUtils;

/**
 * Runnable that is posted to the worker looper. Its fields are stored only for run, and
 * workerHandler is kept but never read here.
 */
final class DownloadCommand implements java.lang.Runnable {
	
	final DownloadController.WorkerHandler workerHandler;
	final Context context;
	final Intent intent;
	
	DownloadCommand(final DownloadController.WorkerHandler workerHandler, final Context context, final Intent intent) {
        this.workerHandler = workerHandler;
		this.context = context;
		this.intent = intent;
	}
	
	@Override
	public final void run() {
		// The lock makes sure DownloadController.instance is created once, even if commands run
		// from more than one thread. Because the controller is built here, on the worker thread,
		// its ServiceHandler binds to this thread's looper.
		synchronized (DownloadController.WorkerHandler.class) {
			if(null == DownloadController.instance) {
				DownloadController.instance = new DownloadController(this.context);
			}
			final DownloadController controller = DownloadController.instance;
			executeCommand(controller, this.intent);
		}
	}
	
	/**
	 * Returns without doing anything when the intent has no "action" extra. Missing string extras
	 * read as null, and a missing "appsize" reads as -1.
	 */
	static final void executeCommand(DownloadController controller, final Intent intent) {
        String action = intent.getStringExtra("action");
        if(action == null) {
        	return;
        }
        
        String packageName = intent.getStringExtra("packagename");
        
        String gameName = intent.getStringExtra("gamename");
        String downloadUrl = intent.getStringExtra("downloadUrl");
        String iconUrl = intent.getStringExtra("iconurl");
        long appSize = intent.getLongExtra("appsize", -1);
        
        // A start request is refused with a toast when getNetworkType returns -1 or
        // Util.isNetworkAllowed returns false. Otherwise a DownloadThread starts only if the
        // package is not in activeDownloads, so a repeated start for a running download does
        // nothing.
        if(action.equals("com.weldator.ioslauncher.ACTION_STATUS_GOING")){
            DownloadManager downloadManager = controller.downloadManager;
            if (DownloadUtils.getNetworkType(downloadManager.context) == -1) {
                Toast.makeText(downloadManager.context, downloadManager.queryStatus("download_failed_network"), Toast.LENGTH_SHORT).show();
            } else if (!Util.isNetworkAllowed(downloadManager.context)) {
                Toast.makeText(downloadManager.context, downloadManager.queryStatus("network_wlan_only_message"), Toast.LENGTH_LONG).show();
            } else {
                if (!downloadManager.activeDownloads.containsKey(packageName)) {
                    // The paused entry is dropped before the new thread starts, so a resumed
                    // package is no longer tracked as paused.
                    if (downloadManager.pausedPackages.containsKey(packageName)) {
                        downloadManager.pausedPackages.remove(packageName);
                    }
                    downloadManager.new DownloadThread(downloadManager.context, downloadManager, packageName, gameName, downloadUrl, iconUrl, appSize).start();
                }
            }
        }else if(action.equals("com.weldator.ioslauncher.ACTION_STATUS_PAUSED")) {
            controller.downloadManager.pause(packageName);
        }else if(action.equals("com.weldator.ioslauncher.ACTION_STATUS_DELETE")) {
            controller.downloadManager.delete(packageName);
        }else if(action.equals("com.weldator.ioslauncher.ACTION_STATUS_QUERY")) {
            // ret[0] is sent back as "downloadingstatus" and ret[1] as "percentage". The second
            // argument, 0, is passed as is.
            int[] ret = controller.downloadManager.queryProgress(packageName, 0);
            
            Intent intentTemp = new Intent();
            intentTemp.setAction("com.weldator.ioslauncher.STATUS_QUERY_RETURN");
            intentTemp.putExtra("packagename", packageName);
            intentTemp.putExtra("downloadingstatus", ret[0]);
            intentTemp.putExtra("percentage", ret[1]);
            StringBuilder sBuilderTip = new StringBuilder();
            sBuilderTip.append("DownloadService STATUS_QUERY_RETURN = percentage ");
            sBuilderTip.append(ret[1]);
            controller.context.sendBroadcast(intentTemp);
        }
	}
}
