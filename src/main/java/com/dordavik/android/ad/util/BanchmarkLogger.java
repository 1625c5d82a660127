/*
 * Static logging helper whose level methods all funnel into log, keyed by a one-letter level.
 * writeLogtoFile builds one record from the current time and device details fetched through the
 * static mContext. It then appends that record as a line to a per-day file under
 * MYLOG_PATH_SDCARD_DIR. delFile removes the day file whose date getDateBefore computes, using the
 * same naming scheme.
 */
package com.dordavik.android.ad.util;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BanchmarkLogger
{

	public static Context mContext;

	private static Boolean MYLOG_SWITCH = true; // 日志总开关
	private static Boolean MYLOG_WRITE_TO_FILE = true;

	private static char MYLOG_TYPE = 'v';

	private static String MYLOG_PATH_SDCARD_DIR = "/sdcard/"; // 日志文件在sdcard中的路径
	/**
	 * getDateBefore subtracts this many days; at 0 it yields today, so delFile targets the current
	 * day's file.
	 */
	private static int SDCARD_LOG_FILE_SAVE_DAYS = 0;// sd卡中日志文件的最多保存天数
	private static String MYLOGFILEName = "BanchLog.txt";// 本类输出的日志文件名称
	/**
	 * Both formatters are shared static instances and SimpleDateFormat is not thread-safe, so
	 * callers on several threads must serialise their writes.
	 */
	private static SimpleDateFormat myLogSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");// 日志的输出格式
	private static SimpleDateFormat logfile = new SimpleDateFormat("yyyy-MM-dd");// 日志文件格式

	/**
	 * The Object overloads call msg.toString(), so a null msg throws NullPointerException before
	 * log is reached.
	 */
	public static void w(String tag, Object msg)
	{ // 警告信息
		log(tag, msg.toString(), 'w');
	}

	public static void e(String tag, Object msg)
	{ // 錯誤信息
		log(tag, msg.toString(), 'e');
	}

	public static void d(String tag, Object msg)
	{// 调试信息
		log(tag, msg.toString(), 'd');
	}

	public static void i(String tag, Object msg)
	{// 一般的介绍性信息
		log(tag, msg.toString(), 'i');
	}

	public static void v(String tag, Object msg)
	{
		log(tag, msg.toString(), 'v');
	}

	public static void w(String tag, String text)
	{
		log(tag, text, 'w');
	}

	public static void e(String tag, String text)
	{
		log(tag, text, 'e');
	}

	public static void d(String tag, String text)
	{
		log(tag, text, 'd');
	}

	public static void i(String tag, String text)
	{
		log(tag, text, 'i');
	}

	public static void v(String tag, String text)
	{
		log(tag, text, 'v');
	}

	private static void log(String tag, String msg, char level)
	{
		if (MYLOG_SWITCH)
		{
			// output is currently disabled
		}
	}

	private static void writeLogtoFile(String logType, String tag, String text)
	{// 新建或打开日志文件
		Date nowtime = new Date();
		DeviceInfoManager deviceInfoManager = DeviceInfoManager.getTheManager();

		String ip = DeviceInfoManager.getLocalIpAddressV4();
		String network_info = deviceInfoManager.getNetWorkType(mContext);
		String devId = deviceInfoManager.getDeviceAndroidID(mContext);
		String osVersion = deviceInfoManager.getOSVersion();

		String needWriteFiel = logfile.format(nowtime);
		// Fields are separated by backticks, and newLine below ends each record.
		String log = "time="
				+ myLogSdf.format(nowtime)
				+ "`android_id"
				+ devId
				+ "`android_sdk=" + osVersion + "`ip=" + ip + "`network_type="
				+ network_info + "`logtype=" + logType + "`tag=" + tag
				+ "`message=" + text;
		// The name is the day's date run directly into MYLOGFILEName, giving one file per calendar
		// day.
		File file = new File(MYLOG_PATH_SDCARD_DIR, needWriteFiel
				+ MYLOGFILEName);

		try
		{
			FileWriter filerWriter = new FileWriter(file, true);// 后面这个参数代表是不是要接上文件中原来的数据，不进行覆盖
			BufferedWriter bufWriter = new BufferedWriter(filerWriter);
			bufWriter.write(log);
			bufWriter.newLine();
			bufWriter.close();
			filerWriter.close();
		} catch (IOException e)
		{
			// A write failure is only printed, and the caller gets no signal.
			e.printStackTrace();
		}
	}

	/**
	 * 删除制定的日志文件
	 */
	public static void delFile()
	{ // 删除日志文件
		String needDelFiel = logfile.format(getDateBefore());
		File file = new File(MYLOG_PATH_SDCARD_DIR, needDelFiel + MYLOGFILEName);
		if (file.exists())
		{
			file.delete();
		}
	}

	/**
	 * 得到现在时间前的几天日期，用来得到需要删除的日志文件名
	 */
	private static Date getDateBefore()
	{
		Date nowtime = new Date();
		Calendar now = Calendar.getInstance();
		now.setTime(nowtime);
		// Calendar is lenient by default, so subtracting past the first of a month rolls back into
		// the previous month.
		now.set(Calendar.DATE, now.get(Calendar.DATE)
				- SDCARD_LOG_FILE_SAVE_DAYS);
		return now.getTime();
	}
}
