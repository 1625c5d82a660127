/*
 * Fetches and caches ad images. downloadBitmap reads an image over HTTP, writes it as a PNG into
 * the cache directory under the URL's last path segment, and records it in a static map of weak
 * references keyed by source URL. loadBitmap checks that map, then the file, and falls back to a
 * bundled drawable for an empty path. deleteUnlistedFiles prunes cache files and clears the map.
 */
package com.weldator.recommend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.weldator.recommend.resource.ResourceHelper;
import com.weldator.recommend.activity.RecommendUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public final class BitmapLoader {
	/**
	 * Weak references let the garbage collector reclaim bitmaps; an entry whose referent is gone
	 * or recycled is treated as a miss.
	 */
	private static HashMap<String, WeakReference<Bitmap>> bitmapCache = new HashMap<String, WeakReference<Bitmap>>();

	public static Bitmap downloadBitmap(Context context, String srcUrl) {
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			URL url = new URL(srcUrl);
			conn = (HttpURLConnection) url.openConnection();
			// The 6000 ms limit covers connecting only; no read timeout is set, so a stalled
			// download blocks the caller.
			conn.setConnectTimeout(6000);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			// decodeStream yields null for data it cannot decode; then nothing is written or
			// cached and null is returned.
			if (bitmap != null) {
				String localCachePath = BitmapLoader.cachePathFor(context, srcUrl);
				OutputStream os = null;
				try {
					os = new FileOutputStream(localCachePath);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
					bitmapCache.put(srcUrl, new WeakReference<Bitmap>(bitmap));
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (os != null)
							os.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			// If a stream was open, the decode is retried from that same stream at reduced size;
			// inSampleSize 3 turns 300x300 into 100x100. If no stream was opened, or the retry
			// throws, an ActionImageFail event carries the first exception's message and null is
			// returned.
			try {
				if (is == null)
					throw e;
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inSampleSize = 3;
				bitmap = BitmapFactory.decodeStream(is, null, opt);
			} catch (Exception e1) {
				RecommendUtils.sendReaperEvent(context, "ActionImageFail",
						e.getMessage(), 1);
				bitmap = null;
			}
		} finally {
			if (conn != null)
				conn.disconnect();
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}
	
	private static String cachePathFor(Context context, String path) {
		String dir = Util.getCacheDir(context);
		// The file name is the text after the last slash, so a URL ending in /a/b.png maps to
		// cacheDir/b.png. URLs sharing a last segment share one file.
		String fn = path.substring(path.lastIndexOf("/") + 1);
		String dir2 = dir + "/";

		return dir2 + fn;
	}
	
	static Bitmap loadBitmap(Context context, String path) {
		Bitmap bitmap = null;
		if (path != null && path.length() != 0) {
			int size = path.lastIndexOf("/");
			String filename = cachePathFor(context, path);
			
			// Memory is checked first, then disk; a disk hit is put back into the map so later
			// calls skip the file.
			WeakReference<Bitmap> bitmapWeak = bitmapCache.get(path);
			if (bitmapWeak != null) {
				bitmap = bitmapWeak.get();
			}
			if (bitmap != null && !bitmap.isRecycled()) {
				return bitmap;
			}
			bitmap = null;
			if (!new File(filename).exists()) {
				return null;
			} else {
				InputStream is = null;
				try {
					is = new FileInputStream(filename);
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					bitmap = BitmapFactory.decodeStream(is);
					bitmapCache.put(path, new WeakReference<Bitmap>(bitmap));
				} catch (Exception e) {
					e.printStackTrace();
					bitmap = null;
				} finally {
					try {
						if (is != null)
							is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				return bitmap;
			}
		} else {
			// For a null or empty path, ResourceHelper is initialized with the application context
			// and used to find the drawable ku_ic_gameworld_launcher by name.
			ResourceHelper.init(context.getApplicationContext());
			int id = ResourceHelper.getResourceId(ResourceHelper.drawableType, "ku_ic_gameworld_launcher");
			bitmap = BitmapFactory.decodeResource(context.getResources(), id);
			return bitmap;
		}
	}

	/**
	 * Deletes each file accepted by CachedFileFilter whose bare name is not in unlink, then
	 * empties the in-memory map. If the directory cannot be listed, nothing is deleted and the map
	 * is kept.
	 */
	static void deleteUnlistedFiles(Context c, ArrayList<String> unlink) {
		File dir = new File(Util.getCacheDir(c) + "/");
		File[] files = dir.listFiles(new CachedFileFilter());
		ArrayList<File> fullList = new ArrayList<File>();
		if (files != null) {
			for (File f : files) {
				fullList.add(f);
			}
			for (File f : fullList) {
				String fname = f.getName();
				if (!unlink.contains(fname)) {
					f.delete();
				}
			}
			bitmapCache.clear();
		}
	}
}
