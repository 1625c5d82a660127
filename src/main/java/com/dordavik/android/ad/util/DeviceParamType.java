/*
 * Defines string keys naming device attributes, such as network type, screen size and density,
 * location, MAC and IP address. Each key's value is the same text as its field name.
 */
package com.dordavik.android.ad.util;

public class DeviceParamType {

	/**
	 * These fields are static, so every caller shares one copy of each key value.
	 */
	public static String DEVICE_NETWORK_TYPE = "DEVICE_NETWORK_TYPE"; // 网络类型 
	public static String DEVICE_ANDROID_ID = "DEVICE_ANDROID_ID";  // AndroidID
	public static String DEVICE_ORIENTATION = "DEVICE_ORIENTATION";  // 屏幕横竖方向
	public static String DEVICE_IMSI = "DEVICE_IMSI";  // IMSI (客户识别码)
	public static String DEVICE_DENSITY = "DEVICE_DENSITY"; // 屏幕密度
	public static String DEVICE_SCREEN_WIDTH = "DEVICE_SCREEN_WIDTH"; // 屏幕宽度
	public static String DEVICE_SCREEN_HEIGHT = "DEVICE_SCREEN_HEIGHT"; // 屏幕高度
	/**
	 * LOCATION and LOCATION_TYPE are separate keys, so a location value and its location type are
	 * stored under different names.
	 */
	public static String LOCATION = "LOCATION"; // 位置
	public static String LOCATION_TYPE = "LOCATION_TYPE"; // 定位类型
	public static String USER_AGENT = "USER_AGENT"; // agent
	public static String DEVICE_MAC = "DEVICE_MAC"; // Mac 地址
	public static String CELL_ID_INFO = "CELL_ID_INFO"; // Cell信息。
	public static String APN = "APN"; // 运营商ＡＰＮ
	public static String ANDROID_SDK_VERSION = "ANDROID_SDK_VERSION"; // 系统版本号
	public static String DEVICE_NETWORK_IP_ADDRESS = "DEVICE_NETWORK_IP_ADDRESS"; // ip 地址

}
