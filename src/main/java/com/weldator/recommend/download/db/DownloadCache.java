/*
 * Keeps in-memory copies of download records and installed-game rows, keyed by package name and
 * read through the content resolver. The first getInstance call builds the single instance, and
 * its constructor loads both tables; while loading, it deletes installed rows whose package is no
 * longer on the device. getDownloadInfo rereads one record from the provider and refreshes its
 * cache entry, and removeDownloadInfo drops one.
 */
package com.weldator.recommend.download.db;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.weldator.recommend.download.db.GameDbContract.DownloadContract;
import com.weldator.recommend.download.db.GameDbContract.InstalledContract;
import com.weldator.common.util.NetworkUtils;
import com.weldator.recommend.activity.RecommendUtils;
import com.weldator.recommend.download.model.DownloadRecord;
import com.weldator.recommend.download.model.InstalledInfo;
import com.weldator.recommend.download.util.DownloadUtils;

import java.util.concurrent.ConcurrentHashMap;

public final class DownloadCache {

    /**
     * Created lazily under the class lock in getInstance; later calls return it and ignore their
     * context argument.
     */
    private static DownloadCache instance = null;
    
    /**
     * Filled at load time and by getDownloadInfo. ConcurrentHashMap rejects null keys, so a record
     * with a null package name makes put throw NullPointerException.
     */
    private ConcurrentHashMap<String, DownloadRecord> downloadInfoCache = new ConcurrentHashMap<String, DownloadRecord>();
    
    // 已安装游戏缓存
    public ConcurrentHashMap<String, InstalledInfo> installedInfoCache = new ConcurrentHashMap<String, InstalledInfo>();
    
    /**
     * 私有构造方法
     */
    private DownloadCache(Context context) {
        // 加载下载信息和已安装游戏信息
        loadRecords(context);
    }
    
    /**
     * 获取单例
     * @return 已初始化DownloadCache
     */
    public final synchronized static DownloadCache getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadCache(context);
        }
        return instance;
    }
   
    /**
     * 加载下载信息和已安装游戏信息
     */
    private final void loadRecords(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        // 下载信息
        Cursor cursor = contentResolver.query(DownloadContract.contentUri, DownloadContract.allProjection, null,
                null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                DownloadRecord info = DownloadRecord.fromCursor(cursor);
                // Rows that share a package name overwrite each other, leaving the last row the
                // cursor returns.
                downloadInfoCache.put(info.packageName, info);
            }
            cursor.close();
        }
        
        // 已安装游戏信息
        Cursor installedCursor = contentResolver.query(InstalledContract.contentUri, InstalledContract.allProjection, null,
                null, null);
        if (installedCursor != null) {
            while (installedCursor.moveToNext()) {
                InstalledInfo info = new InstalledInfo();
                // Columns are read by position, so indexes 0 to 10 must follow the order of
                // InstalledContract.allProjection.
                info.id = installedCursor.getInt(0);
                info.packageName = installedCursor.getString(1);
                info.upgradable = installedCursor.getInt(2);
                info.newVersionName = installedCursor.getString(3);
                info.newVersionCode = installedCursor.getInt(4);
                info.newAppSize = installedCursor.getLong(5);
                info.newAppPublishDate = installedCursor.getLong(6);
                info.isSmart = installedCursor.getInt(7);
                info.lmd5 = installedCursor.getString(8);
                info.tmd5 = installedCursor.getString(9);
                info.patchSize = installedCursor.getLong(10);
                info.newAppSizeString = NetworkUtils.formatFileSize(String.valueOf(info.newAppSize));
                info.newAppPublishDateString = DownloadUtils.formatDate(info.newAppPublishDate);
                info.patchSizeString = NetworkUtils.formatFileSize(String.valueOf(info.patchSize));
                info.packageInfo = DownloadUtils.getPackageInfo(context, info.packageName);
                
                // 仍已安装则加入缓存，否则删除该记录
                if (RecommendUtils.isPackageInstalled(context, info.packageName)) {
                    // Only packages that are still installed are cached. A stale row is deleted
                    // through the InstalledContract URI while this cursor is still open.
                    installedInfoCache.put(info.packageName, info);
                } else {
                    contentResolver.delete(InstalledContract.contentUri, "it_package_name=?", new String[] { info.packageName });
                }
            }
            installedCursor.close();
        }
        
    }
    
    /**
     * 获得某游戏下载信息
     * @param context 上下文
     * @param pkgName 包名
     * @return 下载信息
     */
    public final DownloadRecord getDownloadInfo(Context context, String pkgName) {
        DownloadRecord info = null;
        
        // Always queries the provider rather than the cache, and keeps only the first matching
        // row.
        Cursor cursor = context.getContentResolver().query(DownloadContract.contentUri, DownloadContract.allProjection,
                "dl_package_name=?", new String[] { pkgName }, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                info = DownloadRecord.fromCursor(cursor);
            }
            cursor.close();
        }

        // 加入缓存
        if (info != null) {
            // A missing record leaves any older cache entry for the package in place.
            downloadInfoCache.put(pkgName, info);
        }
        return info;
    }
    
    public final DownloadRecord removeDownloadInfo(String all) {
        // Returns the removed record, or null if the package had none; the provider's row is not
        // touched.
        return downloadInfoCache.remove(all);
    }
}
