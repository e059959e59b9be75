/*
 * Reads and writes strings and booleans in one private SharedPreferences file named liangtongbao.
 * Each write goes through commit, so it has reached storage before the method returns.
 */
package com.evnovex.liangtongbao.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具类（同一个文件）
 */
public class PreferencesUtil {

	private static final String PREFERENCES_NAME = "liangtongbao";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 读取字符串，不存在时为null
	 */
	public static String getString(Context context, String key) {
		return getPreferences(context).getString(key, null);
	}

	/**
	 * 保存字符串，value为null时删除该key
	 */
	public static void putString(Context context, String key, String value) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		// Removing the key on null makes getString return null afterwards, so storing null cannot
		// be told apart from never storing.
		if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, value);
		}
		// commit writes synchronously and returns a success flag, which this method discards.
		editor.commit();
	}

	/**
	 * 读取布尔值，不存在时为false
	 */
	public static boolean getBoolean(Context context, String key) {
		return getPreferences(context).getBoolean(key, false);
	}

	/**
	 * 保存布尔值
	 */
	public static void putBoolean(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}
}
