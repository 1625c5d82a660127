/*
 * Kills other apps' background processes and reports an available-memory percentage that is
 * inflated for a while after each kill. killBackgroundApps records the kill time in static state.
 * getMemoryUsagePercent reads that time together with the largest available reading seen, and
 * reset clears both.
 */
package com.weldator.iosapp.kulauncher;

import android.app.ActivityManager;
import android.content.Context;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;

public final class MemoryCleaner {
	/** 两次内存回收间隔大于该时间后，内存使用率才按正常规则计算. */
	private static final long RELEASE_MEMORY_MILLISECOND = 800000L;

	/** 记录最近一次内存回收的时间. */
	private static long lastCleanTime = -1;

	/**
	 * Largest availMem in MB seen by getMemoryUsagePercent since the last reset; -1 means none
	 * yet.
	 */
	private static long maxAvailableMemory = -1;

	public static void killBackgroundApps(Context context) {
		try {
			// Recorded first, so the percentage boost starts even if a later step throws; every
			// exception in this method is swallowed.
			lastCleanTime = System.currentTimeMillis();
			System.gc();
			// 默认输入法
			Settings.Secure.getString(
					context.getContentResolver(),
					Settings.Secure.DEFAULT_INPUT_METHOD);

			ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> apps = am.getRunningAppProcesses();
			if (apps != null) {
				for (int i=0; i<apps.size(); i++) {
					ActivityManager.RunningAppProcessInfo rapi = apps.get(i);
					String[] tmpList = rapi.pkgList;
					// Skips processes named with an "android" prefix or one of the listed system
					// names, and those with no package list. The launcher's own package is never
					// killed, and a failure in restartPackage moves on to the next package.
					if (!rapi.processName.startsWith("android") &&
	                        !rapi.processName.equals("system") &&
	                        !rapi.processName.equals("com.android.alarmclock") &&
	                        !rapi.processName.equals("com.android.phone") &&
	                        !rapi.processName.equals("android.process.acore")
	                        && null != tmpList) {
						for (int k=0;k<tmpList.length;k++) {
							if (!tmpList[k].equals(context.getPackageName())) {
								am.killBackgroundProcesses(tmpList[k]);
								try {
									am.restartPackage(tmpList[k]);
								} catch (Exception e) {
									continue;
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}

	}
	
	/**
	 * Parses the first line of /proc/meminfo, whose second field is the total in kB. For example,
	 * 3921456 kB × 1024 bytes ÷ 1048576 gives 3829 MB. Returns 0 if the file can't be read or
	 * parsed.
	 */
	public static long getTotalMemoryMb() {  
        long total = 0;  
        String path = "/proc/meminfo";  
        String content = null;  
        BufferedReader br = null;  
        try {  
            br = new BufferedReader(new FileReader(path), 8 * 1024);  
            if (null != br) {  
                if ((content = br.readLine()) != null) {  
                    content = content.split("\\s+")[1];  
                    total = Long.valueOf(content) * 1024;  
                }  
                br.close();  
            }  
        } catch (Exception e) {  
        }
        return total / (1024 * 1024);  
    }  
	
	public static int getMemoryUsagePercent(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);

		// Percent of total memory reported as available: 1536 MB free of 4096 MB gives 37.
		long totalAvailable = memoryInfo.availMem >> 20; 
		maxAvailableMemory = Math.max(maxAvailableMemory, totalAvailable);
		int ret = (int)((totalAvailable * 100) / getTotalMemoryMb());
		
		// scale up the percentage for a while after the last clean.
		long offsetMilliseconds = System.currentTimeMillis() - lastCleanTime - 30 * 1000;
		// The boost window opens 30 s after the kill and lasts 800 s. With ret 40 at its start the
		// result is 60 × 1 / 4 + 40 = 55; halfway through it is 60 × 0.5 / 4 + 40 = 47.
		if (lastCleanTime > 0 &&
		        offsetMilliseconds < RELEASE_MEMORY_MILLISECOND &&
		        offsetMilliseconds >= 0) {
		    // decays from a quarter of the way to 100% down to the current percent.
            ret = (int) ((100.0f - ret) * (RELEASE_MEMORY_MILLISECOND - offsetMilliseconds)
                    / (float) RELEASE_MEMORY_MILLISECOND / 4.0f + ret);
		} else if (lastCleanTime > 0 && offsetMilliseconds < 0) {
		    // Within the first 30 s the highest reading seen replaces the current one, and a third
		    // of the remaining gap to 100 is added, so 50 becomes 66.
		    long diff = maxAvailableMemory;
		    if (diff > 0) {
		        ret = (int)((diff * 100) / getTotalMemoryMb());
		    }
		    ret = (int) ((100.0f - ret) / 3.0f + ret);
		}
		return ret;
	}

	public static void reset() {
		lastCleanTime = -1;
		maxAvailableMemory = -1;
	}
}
