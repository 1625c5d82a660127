/*
 * Static helpers for a theme store: image display through Universal Image Loader, an HTTP fetch of
 * theme lists, reading bitmaps, strings and booleans out of installed theme packages through their
 * package contexts, parsing the preview entry of a theme's config asset, a connectivity check, and
 * small private-file and preference storage. initImageLoader must run before displayImage, which
 * reads the two static fields it sets. loadPreviewBitmap and loadDrawable share
 * ThemeStoreApp.bitmapCache, keyed by package name followed directly by resource name, so the same
 * pair returns whichever bitmap was stored first while its soft reference lives. saveObjectToFile
 * and loadObjectFromFile form a write/read pair over the same serialized-String format.
 */
package com.weldator.themestore.c;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.Xml;
import android.widget.ImageView;

import com.weldator.themestore.R;
import com.weldator.themestore.ThemeConstants;
import com.weldator.themestore.ThemeStoreApp;
import com.weldator.themestore.ThemeStoreConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class ThemeHelper {
	/** Android系统包信息管理接口 */
	private static PackageManager packageManager;
	/** 图片显示选项 */
	private static DisplayImageOptions displayOptions;
	/** Universal ImageLoader */
	private static ImageLoader imageLoader;

	/**
	 * Builds one shared options object and stores the loader singleton; until this runs,
	 * displayImage dereferences null fields.
	 */
	public static void initImageLoader() {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		// 默认占位图片
		builder.showImageOnLoading(R.drawable.resource_loading_bg);
		// An empty URI and a failed load both show the same empty-preview drawable, while loading
		// shows a separate background.
		builder.showImageForEmptyUri(R.drawable.resource_preview_empty);
		builder.showImageOnFail(R.drawable.resource_preview_empty);
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.considerExifParams(true);
		builder.bitmapConfig(Bitmap.Config.ARGB_8888);
		// 质量高，消耗是RGB_565的两倍
		displayOptions = builder.build();
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Loading is delegated to the loader, so caching and placeholders follow the options set in
	 * initImageLoader.
	 */
	public static void displayImage(ImageView imageView, String uri) {
		imageLoader.displayImage(uri, imageView, displayOptions);
	}

	/**
	 * 网络获取主题列表信息
	 * 
	 * @param type
	 *            获取列表类型：热门(hot)、推荐(featured)
	 * @return 状态码和返回内容，请求出错时为null
	 */
	public static final String[] fetchThemeList(String type) {
		// 0:状态码
		// 1:字符串
		String[] datas = null;
		String url = null;
		// The host can be overridden with the theme.url system property; only the path and query
		// below are fixed.
		String base = System.getProperty("theme.url", "http://api.themes.example:6790");
		// Only "hot" and "featured" build a URL; "featured" adds recommend=1, and a channel
		// containing GooglePlay selects lang=en instead of lang=cn, e.g. featured on a GooglePlay
		// channel gives base + "/api/theme/?format=json&recommend=1&lang=en".
		if (type.equals("hot")) {
			String CHANNEL = ThemeStoreConfig.getChannel();
			url = CHANNEL.contains("GooglePlay") ? base + "/api/theme/?format=json&lang=en"
					: base + "/api/theme/?format=json&lang=cn";
		} else if (type.equals("featured")) {
			String CHANNEL = ThemeStoreConfig.getChannel();
			url = CHANNEL.contains("GooglePlay") ? base + "/api/theme/?format=json&recommend=1&lang=en"
					: base + "/api/theme/?format=json&recommend=1&lang=cn";
		}
		String json = null;
		datas = new String[2];
		// "400" is only a starting value; it is replaced by the real status once the server
		// answers, and any exception makes the method return null instead of this array.
		datas[0] = "400";
		int responseCode = 0;
		BufferedReader br = null;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setReadTimeout(20 * 1000);
			conn.setConnectTimeout(20 * 1000);
			conn.setRequestMethod("GET");
			String Charset = "UTF-8";
			conn.setRequestProperty("Charset", Charset);
			// The max-stale value is computed as 60*60*24*2*1000 = 172800000.
			conn.addRequestProperty("Cache-Control", "max-stale="
					+ 60 * 60 * 24 * 2 * 1000);
			conn.connect();
			// 获得http请求状态代码
			responseCode = conn.getResponseCode();
			datas[0] = String.valueOf(responseCode);
			// The body is read only for status 200; any other status returns the code with a null
			// body in slot 1.
			if (responseCode == 200) {
				// 取得返回数据
				br = new BufferedReader(new InputStreamReader(
						conn.getInputStream()));
				// 以字符串形式保存返回数据
				String str = null;
				StringBuilder buf = new StringBuilder();
				// readLine strips line breaks, so the stored JSON is the body joined without
				// newlines.
				while ((str = br.readLine()) != null) {
					buf.append(str);
				}
				json = buf.toString();
				datas[1] = json;
				br.close();
			} else {
				datas[1] = null;
			}
		} catch (MalformedURLException e) {
			// 请求出错时返回null
			return null;
		} catch (Exception e) {
			return null;
		} finally {
			// Runs on every exit, including the null returns, so the connection is released and
			// the reader closed; the second close after a successful read has no further effect.
			conn.disconnect();
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {

				}
			}
		}
		return datas;
	}

	/**
	 * 读取主题预览图片
	 * 
	 * @param context
	 *            上下文
	 * @param packageName
	 *            主题包名
	 * @param preview
	 *            预览图片资源名
	 * @param screenHeight
	 *            用于计算采样率的高度
	 * @return 预览图片
	 */
	public static Bitmap loadPreviewBitmap(Context context, String packageName,
			String preview, int screenHeight) {
		// The key is the plain concatenation, e.g. "com.a.theme" + "preview1" gives
		// "com.a.themepreview1"; a cleared soft reference falls through to a fresh decode.
		if (ThemeStoreApp.bitmapCache.containsKey(packageName + preview)) {
			SoftReference<Bitmap> reference = ThemeStoreApp.bitmapCache
					.get(packageName + preview);
			if (reference.get() != null) {
				return reference.get();
			}
		}
		Bitmap bmp = null;
		// A missing name returns a newly decoded placeholder that is not cached.
		if (preview == null || "".equals(preview)) {
			return BitmapFactory.decodeResource(context.getResources(),
					R.drawable.resource_preview_empty);
		} else {
			try {
				// 主题包上下文信息
				final Resources res = context.createPackageContext(packageName,
						Context.CONTEXT_IGNORE_SECURITY).getResources();
				try {
					// 图片编码选项
					final BitmapFactory.Options opts = new BitmapFactory.Options();
					// First pass decodes bounds only, filling outHeight without allocating pixels.
					opts.inJustDecodeBounds = true;
					// 主题包图片资源ID
					int resourceId = res.getIdentifier(preview, "drawable",
							packageName);
					// getIdentifier returns 0 when the package has no drawable of that name.
					if (resourceId == 0) {
						return BitmapFactory.decodeResource(
								context.getResources(),
								R.drawable.resource_preview_empty);
					}
					bmp = BitmapFactory.decodeResource(res, resourceId, opts);
					// 调整图片大小
					opts.inSampleSize = opts.outHeight / screenHeight;
					if (opts.inSampleSize <= 1) {
						opts.inSampleSize = 2;
					}
					opts.inJustDecodeBounds = false;
					// 按采样率解码预览图
					bmp = BitmapFactory.decodeResource(res, resourceId, opts);
					if (bmp == null) {
						return BitmapFactory.decodeResource(context
								.getResources(),
								R.drawable.resource_preview_empty);
					} else {
						// Only a successful second decode is cached; placeholders never enter the
						// cache.
						ThemeStoreApp.bitmapCache.put(packageName + preview,
								new SoftReference<Bitmap>(bmp));
					}
				} catch (Resources.NotFoundException e) {
					return BitmapFactory.decodeResource(context.getResources(),
							R.drawable.resource_preview_empty);
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.getMessage();
			} catch (OutOfMemoryError e) {
				// On OutOfMemoryError a collection is requested and the small placeholder is
				// returned instead.
				System.gc();
				return BitmapFactory.decodeResource(context.getResources(),
						R.drawable.resource_preview_empty);
			}
			return bmp;
		}
	}

	/**
	 * 读取主题包相应的图片
	 * 
	 * @param context
	 *            上下文
	 * @param packageName
	 *            主题包名
	 * @param resouce
	 *            图片资源名
	 * @return 图片
	 */
	public static Bitmap loadDrawable(Context context, String packageName,
			String resouce) {
		if (ThemeStoreApp.bitmapCache.containsKey(packageName + resouce)) {
			SoftReference<Bitmap> reference = ThemeStoreApp.bitmapCache
					.get(packageName + resouce);
			if (reference.get() != null) {
				return reference.get();
			}
		}
		Bitmap bitmap = null;
		if (resouce == null || "".equals(resouce)) {
			return BitmapFactory.decodeResource(context.getResources(),
					R.drawable.resource_preview_empty);
		} else {
			try {
				Context themeContext = context.createPackageContext(
						packageName, Context.CONTEXT_IGNORE_SECURITY);
				// 主题包上下文信息
				final Resources res = themeContext.getResources();
				try {
					// Unlike loadPreviewBitmap, the drawable is loaded at full size with no
					// sampling; an id of 0 makes getDrawable throw NotFoundException, which yields
					// the placeholder.
					int resourceId = res.getIdentifier(resouce, "drawable",
							packageName);
					BitmapDrawable drawable = (BitmapDrawable) res
							.getDrawable(resourceId);
					if (drawable == null) {
						return BitmapFactory.decodeResource(
								context.getResources(),
								R.drawable.resource_preview_empty);
					}
					bitmap = drawable.getBitmap();
				} catch (Resources.NotFoundException e) {
					return BitmapFactory.decodeResource(context.getResources(),
							R.drawable.resource_preview_empty);
				}
				// The bitmap is cached under the same key scheme as preview bitmaps, so names
				// shared between the two methods collide.
				ThemeStoreApp.bitmapCache.put(packageName + resouce,
						new SoftReference<Bitmap>(bitmap));
			} catch (PackageManager.NameNotFoundException e) {
				e.getMessage();
			} catch (OutOfMemoryError e) {
				System.gc();
				return BitmapFactory.decodeResource(context.getResources(),
						R.drawable.resource_preview_empty);
			}
			return bitmap;
		}
	}

	/**
	 * 读取主题包相应的字符串资源
	 * 
	 * @param context
	 *            上下文
	 * @param packageName
	 *            相应主题包名
	 * @param resouce
	 *            字符串资源名
	 * @return 主题相关信息
	 */
	public static String getStringResource(Context context,
			String packageName, String resouce) {
		Context themeContext;
		String string = null;
		try {
			themeContext = context.createPackageContext(packageName,
					Context.CONTEXT_IGNORE_SECURITY);
			// 主题包上下文信息
			final Resources res = themeContext.getResources();
			// Returns null both when the package is missing and when no string of that name
			// exists.
			int resourceId = res.getIdentifier(resouce, "string", packageName);
			if (resourceId == 0) {
				string = null;
			} else {
				string = res.getString(resourceId);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.getMessage();
		}
		return string;
	}

	/**
	 * 读取主题包相应的Boolean资源
	 * 
	 * @param context
	 *            上下文
	 * @param packageName
	 *            相应主题包名
	 * @param resouce
	 *            Boolean资源名
	 * @return 主题相关信息
	 */
	public static boolean getBooleanResource(Context context,
			String packageName, String resouce) {
		Context themeContext;
		boolean bool = false;
		try {
			themeContext = context.createPackageContext(packageName,
					Context.CONTEXT_IGNORE_SECURITY);
			// 主题包上下文信息
			final Resources res = themeContext.getResources();
			// A missing package, a missing name and a stored false all give false, so callers
			// cannot tell them apart.
			int resourceId = res.getIdentifier(resouce, "bool", packageName);
			if (resourceId == 0) {
				bool = false;
			} else {
				bool = res.getBoolean(resourceId);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.getMessage();
		}
		return bool;
	}

	/**
	 * 通过ACTION查询相应主题包
	 * 
	 * @param context
	 *            上下文
	 * @return 主题包列表
	 */
	public static List<ResolveInfo> queryThemeActivities(Context context) {
		// 获取Android系统包信息管理接口
		packageManager = context.getPackageManager();
		String[] themeActions = ThemeConstants.ThemePackages.proLauncherPackages;
		List<ResolveInfo> result = new ArrayList<ResolveInfo>();
		// One query per action in the configured list; results are appended in list order and an
		// activity matching several actions appears once per match.
		for (String themeAction : themeActions) {
			Intent themeIntent = new Intent(themeAction, null);
			result.addAll(packageManager.queryIntentActivities(themeIntent, 0));
		}
		return result;
	}

	/** 主题包主题信息配置文件 */
	public static final String THEME_CONFIGURE_FILE_NAME = "themecfg.xml";

	/**
	 * 读取主题包预览信息
	 * 
	 * @param context
	 *            上下文
	 * @param pkgName
	 *            主题包名
	 * @return 主题预览列表
	 */
	public static List<String> readPreviewAttributes(Context context,
			String pkgName) {
		try {
			Context themeContext = context.createPackageContext(pkgName,
					Context.CONTEXT_IGNORE_SECURITY);
			AssetManager am = themeContext.getAssets();
			InputStream is;
			try {
				is = am.open(THEME_CONFIGURE_FILE_NAME);
				XmlPullParser xmlParser = Xml.newPullParser();
				List<String> previews;
				try {
					xmlParser.setInput(is, "utf-8");
					// 获得解析器的当前事件的状态
					int eventCode = xmlParser.getEventType();
					// Events are walked until the first "preview" start tag; its attribute values
					// are returned in document order with names dropped, e.g. preview a="p1"
					// b="p2" gives ["p1", "p2"]. No such tag, a missing file, a parse error or a
					// missing package all return null.
					while (eventCode != XmlPullParser.END_DOCUMENT) {
						switch (eventCode) {
						case XmlPullParser.START_TAG:
							String tag = xmlParser.getName();
							if (PREVIEW.equals(tag)) {
								final int size = xmlParser.getAttributeCount();
								previews = new ArrayList<String>();
								for (int i = 0; i < size; i++) {
									String name = xmlParser.getAttributeName(i);
									// A null namespace looks the attribute up by its plain name.
									String value = xmlParser
											.getAttributeValue(null, name);
									previews.add(value);
								}
								return previews;
							}
							break;
						default:
							break;
						}
						eventCode = xmlParser.next();
					}

					is.close();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} finally {
					try {
						// Also runs after the early return, so the asset stream is closed on that
						// path too.
						is.close();
					} catch (IOException e) {
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 主题包预览离线数据标识 */
	public static final String PREVIEW = "preview";

	/**
	 * 判断是否有网络可用
	 * 
	 * @param context
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// A network that is still connecting counts as available.
		if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 创建缓存文件，专为字符串而打造
	 * 
	 * @param data
	 *            缓存字符串
	 * @param fileName
	 *            缓存文件名
	 * @return 是否保存成功
	 */
	public static boolean saveObjectToFile(Context context, String data,
			String fileName) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			// MODE_PRIVATE replaces any existing file of that name; the String is written with
			// Java serialization, the format loadObjectFromFile expects.
			fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(data);
			oos.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// Close failures, including null streams when opening failed, are swallowed so the
			// return value reflects only the write.
			try {
				oos.close();
			} catch (Exception e) {
			}
			try {
				fos.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 读取文件中的字符串
	 * 
	 * @param fileName
	 *            文件名
	 * @return 字符串
	 */
	public static String loadObjectFromFile(Context context, String fileName) {
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		// A file that does not exist returns null without opening any stream.
		if (!context.getFileStreamPath(fileName).exists()) {
			return null;
		}
		String data = null;
		try {
			fis = context.openFileInput(fileName);
			ois = new ObjectInputStream(fis);
			// A stored object that is not a String throws ClassCastException, which is caught and
			// leaves data null.
			data = (String) ois.readObject();
		} catch (FileNotFoundException e) {
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				ois.close();
			} catch (Exception e) {
			}
			try {
				fis.close();
			} catch (Exception e) {
			}
		}
		return data;
	}

	/**
	 * 保存偏好信息
	 * 
	 * @param context
	 *            上下文
	 * @param key
	 *            键值
	 * @param value
	 *            信息内容
	 */
	public static void savePreference(Context context, String key, String value) {
		// commit writes synchronously on the calling thread, and its success result is discarded.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString(key, value).commit();
	}

}
