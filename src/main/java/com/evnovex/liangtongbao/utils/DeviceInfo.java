/*
 * Reads identity values through the Context: the ANDROID_ID secure setting, the package name and
 * the installed versionName.
 */
package com.evnovex.liangtongbao.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

/**
 * 设备与应用信息
 */
public class DeviceInfo {

	/**
	 * 设备标识（ANDROID_ID）
	 */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * 应用包名
	 */
	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * 应用版本名（versionName），取不到时为null
	 */
	public static String getVersionName(Context context) {
		try {
			// Flag 0 asks for no extra package details, only the basic PackageInfo, which already
			// holds versionName.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}
