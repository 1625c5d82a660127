/*
 * Coordinates per-package game downloads from one shared manager that observers can watch. A
 * DownloadThread first claims its package in downloadThreads and records it in activeDownloads. It
 * then creates or reads the package's row through the DownloadContract content provider, submits a
 * DownloadWorker to the fixed pool and keeps its Future in futures. pause, delete and pauseAll
 * undo this in the same order: flag pending threads, cancel cached workers or the Future, then
 * adjust activeDownloads and pausedPackages. Status changes reach listeners as Bundles through
 * notifyListeners and reach other components as broadcasts, while queryProgress merges the
 * in-memory maps with the stored row.
 */
package com.weldator.recommend.download;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.weldator.recommend.resource.ResourceHelper;
import com.weldator.recommend.download.db.DownloadCache;
import com.weldator.recommend.download.db.GameDbContract.DownloadContract;
import com.weldator.recommend.download.model.DownloadRecord;
import com.weldator.recommend.download.util.DownloadUtils;
import com.weldator.recommend.download.util.FileNameUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

/*下载模块以单例模式运行，任何时刻都只有一个实例，该类负责对所有下载进行管理

线程池大小由shareperference中以key_max_download索引的最大并行下载数决定。
*/
public final class DownloadManager extends Observable {
	
	/**
	 * Kept from the first getInstance call and used for the content resolver, broadcasts and the
	 * download directory; contexts passed on later calls are ignored.
	 */
	public final Context context;
	private SharedPreferences preferences;	
	
	//用于存放只有一个实例的DownloadManager
	private static DownloadManager instance = null;
	
	//下载任务线程池
	private final ExecutorService executor;
	
	//保存游戏包名与其下载任务的绑定
	final ConcurrentHashMap<String, Future<?>> futures;	
	
	//包名对应的准备下载线程
	final ConcurrentHashMap<String, ArrayList<DownloadThread>> downloadThreads;
	
	//下载任务线程的缓存
	final ConcurrentHashMap<String, ArrayList<DownloadWorker>> downloadTasks;
	
	//针对所有正在下载中的包确保避免多重下载
	public final ConcurrentHashMap<String, String> activeDownloads;
	
	//游戏暂停时，缓存等待用户唤醒
	public final ConcurrentHashMap<String, String> pausedPackages;

	/**
	 * 构造方法
	 */
	private DownloadManager(Context context) {
		this.context = context;
		//SharedPreferences定义
		preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
		//线程池定义
		executor = Executors.newFixedThreadPool(preferences.getInt("key_max_download", 1) + 1);
		//用于缓存
		futures = new ConcurrentHashMap<String, Future<?>>();
		downloadThreads = new ConcurrentHashMap<String, ArrayList<DownloadThread>>();
		downloadTasks = new ConcurrentHashMap<String, ArrayList<DownloadWorker>>();
		activeDownloads = new ConcurrentHashMap<String, String>();
		pausedPackages = new ConcurrentHashMap<String, String>();		
	}
	
	/**
	 * 获取实例，线程同步，返回DownloadMananger对象
	 * @return DownloadManager instance
	 */
	public final static synchronized DownloadManager getInstance(Context context) {
		// Synchronized so two callers racing on first use cannot build two managers; only the
		// first caller's context is stored.
		if (instance == null) {			
			instance = new DownloadManager(context);
		}
		
		return instance;
	}	
	
	//查询游戏下载状态
	public final int queryStatus(String packagename) {
		// Initializes ResourceHelper with the application context on every call, then returns the
		// id it reports for a string resource named after the package.
		ResourceHelper.init(this.context.getApplicationContext());
		return ResourceHelper.getResourceId(ResourceHelper.stringType, packagename);
	}
	
	//暂停下载,保证下载线程池无任何该对象缓存
	public final void pause(String packagename) {
		
		//移除线程池里相关的下载线程
		if (downloadThreads != null && downloadThreads.containsKey(packagename)) {
			// Setting the volatile flag only asks each pending DownloadThread to stop; its run
			// method checks the flag before its database writes and before it submits its worker.
			Iterator<DownloadThread> iter = downloadThreads.get(packagename).iterator();
			while (iter.hasNext()) {
				iter.next().cancelled = true;				
			}
			downloadThreads.remove(packagename);
		}		
		
		//继续移除下载任务
		if (downloadTasks != null && downloadTasks.containsKey(packagename)) {
			Iterator<DownloadWorker> iter = downloadTasks.get(packagename).iterator();
			while (iter.hasNext()) {
				iter.next().cancel();				
			}
			downloadTasks.remove(packagename);
		} else if (futures.containsKey(packagename)) {			
			// The Future is consulted only when no cached workers exist for the package, and a
			// Future that has already finished is left in the map.
			Future<?> future = futures.get(packagename);
			if (!future.isDone()) {
				future.cancel(true);
				futures.remove(packagename);				
			}			
		}	
		
		// The package moves from active to paused, so queryProgress then reports status 1 for it.
		if (activeDownloads.containsKey(packagename)) {
			activeDownloads.remove(packagename);
		}
		if (!pausedPackages.containsKey(packagename)) {
			pausedPackages.put(packagename, packagename);
		}
		
		// The broadcast goes out whether or not anything was running, so listeners always get a
		// reply to a pause request.
		Intent intent = new Intent();
		intent.setAction("com.weldator.ioslauncher.STATUS_PAUSED_RETURN");
		intent.putExtra("packagename", packagename); 
		intent.putExtra("pause", "true");
		context.sendBroadcast(intent);
		
	}
	
	//删除游戏下载,移除下载线程并删除本地相关文件
	public final void delete(String packagename) {
		
		//移除线程池里相关的下载线程
		if (downloadThreads != null && downloadThreads.containsKey(packagename)) {
			// Cancellation mirrors pause; only the map bookkeeping and the row and file cleanup
			// below differ.
			Iterator<DownloadThread> iter = downloadThreads.get(packagename).iterator();
			while (iter.hasNext()) {
				iter.next().cancelled = true;				
			}
			downloadThreads.remove(packagename);
		}
		
		//继续移除下载任务
		if (downloadTasks != null && downloadTasks.containsKey(packagename)) {
			Iterator<DownloadWorker> iter = downloadTasks.get(packagename).iterator();
			while (iter.hasNext()) {
				iter.next().cancel();				
			}
			downloadTasks.remove(packagename);
		} else if (futures.containsKey(packagename)) {			
			Future<?> future = futures.get(packagename);
			if (!future.isDone()) {
				future.cancel(true);
				futures.remove(packagename);
			}			
		}	
		
		if (activeDownloads.containsKey(packagename)) {
			activeDownloads.remove(packagename);
		}
		// Unlike pause, the package leaves both maps, so once its row is also gone queryProgress
		// returns {-1, -1} for it.
		if (pausedPackages.containsKey(packagename)) {
			pausedPackages.remove(packagename);
		}
		
		ContentResolver cr = context.getContentResolver();	
		DownloadRecord record = null;
		// Only the first matching row is read, and its file names decide what is removed from the
		// download directory.
		Cursor c = cr.query(DownloadContract.contentUri, DownloadContract.allProjection, "dl_package_name=?", new String[] {packagename}, null);
		if (c != null) {			
			if (c.moveToNext()) {
				record = DownloadRecord.fromCursor(c);						
			}
			c.close();			
		}
		
		if (record != null) {
			// The row, the cache entry and the files are cleared only when a row existed; a
			// package that was never recorded just gets the broadcast below.
			cr.delete(DownloadContract.contentUri, "dl_package_name=?", new String[] {packagename});
			DownloadCache.getInstance(context).removeDownloadInfo(packagename);
			
			if (record.versionName != null) {			
				// The record's versionName and fileName are both used as file names inside the
				// download directory, and each is deleted only if it is set and present.
				File lcaFile = new File(DownloadUtils.getDownloadDir(context), record.versionName);
				if (lcaFile.exists()) {
					lcaFile.delete();
				}
			}
			
			if (record.fileName != null) {
				File apkFile = new File(DownloadUtils.getDownloadDir(context), record.fileName);
				if (apkFile.exists()) {
					apkFile.delete();
				}
			}
			
			//通知刷新回调更新页面
			Bundle messageBundle = new Bundle();
			messageBundle.putString("key_package_name", packagename);
			// Type 160 marks a deletion for observers, alongside the 154, 155 and 158 codes used
			// elsewhere for ready, progress and pause.
			messageBundle.putInt("key_message_type", 160);//DELETE					
			notifyListeners(messageBundle);
			
			
			
		}

		// Sent even when no row was found.
		Intent intent = new Intent();
		intent.setAction("com.weldator.ioslauncher.STATUS_DELETE_RETURN");
		intent.putExtra("packagename", packagename); 
		intent.putExtra("delete", "true");
		context.sendBroadcast(intent);
		
	}
	
	//暂停全部下载任务
	public final void pauseAll() {
		//移除线程池里相关的下载线程		
		if (downloadThreads != null) {
			// Every pending thread of every package is flagged before the map is cleared, so
			// threads that are already running still see cancelled and stop.
			Iterator<Map.Entry<String, ArrayList<DownloadThread>>> threadsIter = downloadThreads.entrySet().iterator();
			while (threadsIter.hasNext()) {
				Map.Entry<String, ArrayList<DownloadThread>> e = threadsIter.next();
				Iterator<DownloadThread> iter = e.getValue().iterator();				
				while (iter.hasNext()) {
					iter.next().cancelled = true;				
				}
			}					
			downloadThreads.clear();
		}
		
		//继续移除下载任务
		if (downloadTasks != null) {
			// Workers of all packages are cancelled and the whole cache is emptied in one pass.
			Iterator<Map.Entry<String, ArrayList<DownloadWorker>>> taskIter = downloadTasks.entrySet().iterator();
			while (taskIter.hasNext()) {
				Map.Entry<String, ArrayList<DownloadWorker>> entry = taskIter.next();
				Iterator<DownloadWorker> iter = entry.getValue().iterator();						
				while (iter.hasNext()) {
					iter.next().cancel();				
				}			
			}
			downloadTasks.clear();
		}
		
		Iterator iter = futures.entrySet().iterator();
		while (iter.hasNext()) {			
			Map.Entry entry = (Map.Entry) iter.next();
			String key = (String) entry.getKey();
			Future<?> future = (Future<?>) entry.getValue();			
			// cancel(true) is called on every stored Future, done or not; on a completed one it
			// simply returns false.
			future.cancel(true);	
			
			int cnt = 0;
			ContentResolver cr = context.getContentResolver();	
			// The row count only decides whether there is a row to mark; a package with no stored
			// row gets no status update and no notification.
			Cursor c = cr.query(DownloadContract.contentUri, DownloadContract.allProjection, "dl_package_name=?", new String[] {key}, null);
			if (null != c) {
				cnt = c.getCount();
				c.close();
			}
			if (cnt > 0) {	
				//更新数据库，挂起
				ContentValues values = new ContentValues();			
				// Status 2 is the suspended state that DownloadThread also writes when it is
				// cancelled.
				values.put("dl_status", 2);							
				cr.update(DownloadContract.contentUri, values, "dl_package_name=?", new String[] {key});
				
				DownloadCache dbHelper = DownloadCache.getInstance(context);
				dbHelper.getDownloadInfo(context, key);
				Bundle messageBundle = new Bundle();
				messageBundle.putString("key_package_name", key);
				messageBundle.putInt("key_message_type", 158);//PAUSE						
				notifyListeners(messageBundle);
				
			}								
		}
		
		// pausedPackages is left untouched, so packages paused in bulk are not added to it;
		// queryProgress still reports them as paused from their stored row when the version
		// matches.
		futures.clear();
		activeDownloads.clear();
	}
	
	
	/**
	 * True while at least one package has been put in activeDownloads and not yet removed.
	 */
	public final boolean hasActiveDownloads() {
		return activeDownloads.size() > 0;
	}
		
	/**
	 * setChanged must come first because Observable.notifyObservers does nothing unless the
	 * changed flag is set; notifyObservers clears the flag after passing the Bundle to each
	 * observer.
	 */
	public final void notifyListeners(Bundle bundle) {
		setChanged();
		notifyObservers(bundle);
	}
	
	/**
	 * Prepares one package for download off the calling thread: it claims the package, creates its
	 * row on first add, then hands a DownloadWorker to the pool. It reads and writes the enclosing
	 * manager's maps and executor directly.
	 */
	public final class DownloadThread extends Thread {
		private final Context context;		
		private final String packageName;
		private final int versionCode;
		private String lcaFileName;
		private String apkFileName;
		private String iconUrl;
		private String downloadUrl;
		private long fileSize;
		private String md5;
		private int downloadType; 
		
		private final DownloadCache dbHelper;
		private final Bundle messageBundle;
		private final int smartFlag;
		private final DownloadManager manager;
		
		public final String gameName;
		
		/**
		 * Volatile because pause, delete and pauseAll set it from other threads while run polls
		 * it.
		 */
		volatile boolean cancelled = false;
		
		/**
		 * Passed unchanged to the DownloadWorker; on a first add they also fill the new row's url
		 * and icon fields.
		 */
		private String initialUrl = null; //原始下载地址
		private String initialIconUrl = null; //原始图标地址
		private long startTime = -1;	//原始开始时间		
		
		/**
		 * Constructor, it's of important that notice arguments!
		 * @param Context, library context of application
		 * @param DownloadManager instance 
		 * @param String package name 
		 * @param String game name
		 * @param String targeting url
		 * @param String icon address
		 * @param long start
		 */
		public DownloadThread(Context libraryContext, DownloadManager manager, String packageName, String gameName, String url, String iconAddress, long start) {
			this.context = libraryContext;
			this.manager = manager;
			dbHelper = DownloadCache.getInstance(this.context);
			this.packageName = packageName;
			this.gameName = gameName;
			// versionCode, smartFlag and downloadType are fixed at 0, 0 and 2. queryProgress is
			// later called with this version 0, so it only reports percentages of rows stored with
			// version 0.
			this.versionCode = 0;
			this.smartFlag = 0;
			
			this.messageBundle = new Bundle();
			messageBundle.putString("key_package_name", this.packageName);
			messageBundle.putString("key_game_name", this.gameName);			
			this.initialUrl = url;
			this.initialIconUrl = iconAddress;
			this.startTime = start;
			this.downloadType = 2;		
		}
		
		@Override
		public final void run() {			
			// The flag is true when this thread won the claim and should continue.
			boolean notDownloadling = false;
			// The check and insert run under the map's lock, so two threads for the same package
			// cannot both claim it. A second thread finds a non-empty list and returns without
			// touching anything, while an empty list left in the map also counts as free.
			synchronized (manager.downloadThreads) {
			if (manager.downloadThreads.containsKey(packageName)) {
				ArrayList<DownloadThread> threads = manager.downloadThreads.get(packageName);
				if (threads.size() == 0) {
					threads.add(this);
					notDownloadling = true;
				}				
			} else {
				ArrayList<DownloadThread> threads = new ArrayList<DownloadThread>();
				threads.add(this);
				manager.downloadThreads.put(packageName, threads);		
				notDownloadling = true;
			}			

			}
			if (!notDownloadling) {
				return;
			}
			
			//加入正在下载的队列中
			activeDownloads.put(packageName, packageName);			
			
			ContentResolver cr = context.getContentResolver();	
			boolean newAdd = false;
			long currentTime = DownloadUtils.now();
			// An existing row means a resumed download: its stored file names are reused and no
			// row is inserted.
			Cursor c = cr.query(DownloadContract.contentUri, DownloadContract.allProjection, "dl_package_name=?", new String[] {packageName}, null);
			
			if (c.getCount() > 0) {
				if (c.moveToNext()) {
					lcaFileName = c.getString(6);
					apkFileName = c.getString(7);
					c.getLong(8);
					c.getLong(12);
					c.getInt(13);
				}			
				c.close();				
			} else {
				c.close();
				newAdd = true;
			}
			
			if (newAdd) {
				//数据库不存在则插入新纪录
				ContentValues values = new ContentValues();
				// The first insert sets status 1 with zero offset and percentage; url, icon and
				// file names follow in a second update after the first cancellation check.
				values.put("dl_package_name", packageName); 
				values.put("dl_game_name", gameName);
				values.put("dl_version_code", versionCode);
				values.put("dl_type", downloadType);
				values.put("dl_status", 1); 
				values.put("dl_offset", 0L); 
				values.put("dl_percentage", 0);
				values.put("dl_is_smart", this.smartFlag);
				values.put("dl_start_time", currentTime);										
				
				cr.insert(DownloadContract.contentUri, values);
				dbHelper.getDownloadInfo(context, packageName);	
				messageBundle.putInt("key_message_type", 154);//READY						
				manager.notifyListeners(messageBundle);	
			}

			// First cancellation check: after a pause during setup the row, new or old, is set to
			// status 2, observers get type 158, and no worker is ever submitted.
			if (cancelled) {
				downloadThreads.remove(packageName);
				
				//更新数据库，挂起
				ContentValues values = new ContentValues();			
				values.put("dl_status", 2);							
				cr.update(DownloadContract.contentUri, values, "dl_package_name=?", new String[] {packageName});
				
				dbHelper.getDownloadInfo(context, packageName);
				messageBundle.putInt("key_message_type", 158);//PAUSE						
				manager.notifyListeners(messageBundle);		
				
				//移除正在下载
				activeDownloads.remove(packageName);	
				return;
			}
			
			//lazy get address while in downloadthread
			if (newAdd && initialUrl != null) {
				String url = initialUrl;
				String iconUrl = initialIconUrl;			
				this.iconUrl = iconUrl;
				this.downloadUrl = url;
				this.fileSize = 0;
				// Both local files share a base name from FileNameUtils.baseFileName, so a base X
				// gives X.lca and X.apk, and that same base is stored as dl_md5.
				String md5Hashed = FileNameUtils.baseFileName(packageName);				
				this.md5 = md5Hashed;
				this.lcaFileName = md5Hashed + ".lca";
				this.apkFileName = md5Hashed + ".apk";				
			} 
			
			if (newAdd) {

				ContentValues values2 = new ContentValues();
				values2.put("dl_icon_addr", iconUrl); 
				values2.put("dl_lca_file_name", lcaFileName);
				values2.put("dl_apk_file_name", apkFileName);
				values2.put("dl_file_size", fileSize);
				values2.put("dl_status", 1);								
				values2.put("dl_url", downloadUrl);
				values2.put("dl_md5", this.md5);
				values2.put("dl_type", downloadType);
				
				cr.update(DownloadContract.contentUri, values2, "dl_package_name=?", new String[] {packageName});
				
				dbHelper.getDownloadInfo(context, packageName);
				// Observers get progress type 155 with percentage 0, so a newly added package
				// shows as started.
				messageBundle.putInt("key_message_type", 155);//PROGRESS_PERCENT						
				messageBundle.putInt("key_percentage", 0);	
				manager.notifyListeners(messageBundle);					
			}
			
			//移除缓存
			downloadThreads.remove(packageName);
			
			// The second check catches a pause that arrived while the row was being filled in.
			if (cancelled) {
				//更新数据库，挂起
				ContentValues values = new ContentValues();			
				values.put("dl_status", 2);							
				cr.update(DownloadContract.contentUri, values, "dl_package_name=?", new String[] {packageName});
				
				dbHelper.getDownloadInfo(context, packageName);
				messageBundle.putInt("key_message_type", 158);//PAUSE						
				manager.notifyListeners(messageBundle);		
				
				//移除正在下载
				activeDownloads.remove(packageName);
				
				return;
			}
			
			//当前正在下载的任务，提交到线程池
			DownloadWorker task = new DownloadWorker(context, manager, packageName, downloadType, initialUrl, initialIconUrl, startTime);
			
			//保险
			if (executor.isShutdown()) {				
				return;
			}
			// submit can still throw RejectedExecutionException if the pool shuts down after the
			// check above, and that path drops the active entry so the package can be downloaded
			// again.
			try {
				Future<?> future = executor.submit(task);
				// Storing the Future lets pause, delete and pauseAll cancel the worker when no
				// cached workers exist for the package.
				futures.put(packageName, future);
				
				// Reports the initial status right after submission: results[0] is 0 because the
				// package is already in activeDownloads, and results[1] is the stored percentage
				// or -1.
				int[] results = manager.queryProgress(packageName, versionCode);
				
				Intent intent = new Intent();
				intent.setAction("com.weldator.ioslauncher.STATUS_QUERY_RETURN");
				intent.putExtra("packagename", packageName); 
				intent.putExtra("downloadingstatus", results[0]);	
				intent.putExtra("percentage", results[1]);								
				new StringBuilder("AddresstTask STATUS_QUERY_RETURN = percentage ").append(results[1]);
				context.sendBroadcast(intent);
				
			} catch (RejectedExecutionException e) {
				//incase that thread pool has been shutdown, delete the activeDownloads entry for next download
				activeDownloads.remove(packageName);
			}			
			
		}
		
	}
	
	/**
	 * Drops every cached worker of the package whose getId equals taskID, using the iterator's
	 * remove so the list can change while it is walked; unknown packages are ignored.
	 */
	public final void removeTask(String packageName, long taskID) {
		if (downloadTasks.containsKey(packageName)) {
			ArrayList<DownloadWorker> workers = downloadTasks.get(packageName);
			Iterator iter = workers.iterator();
			while (iter.hasNext()) {
				DownloadWorker worker = (DownloadWorker) iter.next();
				if (worker.getId() == taskID) {
					iter.remove();
				}
			}
		}
	}
	
	/**
	 * Lets other code end a package's active state without touching pausedPackages.
	 */
	public final void removeActive(String packageName) {
		if (activeDownloads.containsKey(packageName)) {
			activeDownloads.remove(packageName);
		}
	}	
    
    /**
     * Returns {status, percentage}, each -1 when unknown. Status is 0 if the package is active,
     * else 1 if it is in pausedPackages. The percentage comes from column 13 only when column 3
     * equals versioncode. Example: a package in neither map with a stored row of version 0 at 40
     * percent, queried with version 0, gives {1, 40} and is added to pausedPackages.
     */
    public final int[] queryProgress(String packagename, int versioncode) {
        int[] results = {-1, -1};

        if (null != packagename) {

            if (activeDownloads.containsKey(packagename)) {
                results[0] = 0;
            } else if (pausedPackages.containsKey(packagename)) {
                results[0] = 1;
            }

            ContentResolver cr = DownloadManager.this.context.getContentResolver();
            Cursor c = cr.query(DownloadContract.contentUri,
                    DownloadContract.allProjection, "dl_package_name=?",
                    new String[]{
                            packagename
                    }, null);
            if (c.getCount() > 0) {
                int version = 0;
                int percentage = -1;
                if (c.moveToNext()) {
                    version = c.getInt(3);
                    percentage = c.getInt(13);
                }
                // A version mismatch leaves both results at their map-derived values, so a row for
                // another version neither reports progress nor marks the package paused.
                if (version == versioncode) {
                    results[1] = percentage;
                    //数据库有数据
                    if (results[0] == -1) {
                        //认为停止
                        results[0] = 1;
                        pausedPackages.put(packagename, packagename);
                    }
                }
            }
            if (c != null) {
                c.close();
            }

        }

        return results;
    
    }

}
