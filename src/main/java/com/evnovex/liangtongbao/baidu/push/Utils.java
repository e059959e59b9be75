/*
 * Holds the push binding identifiers in shared static fields that any class can read or write, and
 * reads single string values from the application's manifest meta-data.
 */
package com.evnovex.liangtongbao.baidu.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 百度推送工具类
 */
public class Utils {

	// 推送绑定的userId
	public static String userId;
	// 推送绑定的channelId
	public static String channelId;

	/**
	 * 读取Application的meta-data值
	 * @return 值，不存在时为null
	 */
	public static String getMetaValue(Context context, String metaKey) {
		String value = null;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				// Bundle.getString gives null both for a missing key and for a value that is not a
				// string, such as a plain number.
				value = ai.metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return value;
	}
}
