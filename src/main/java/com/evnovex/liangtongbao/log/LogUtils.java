/*
 * Thin wrappers over android.util.Log that use one fixed tag and print only while
 * ConstantsConfig.ISLOG is true.
 */
package com.evnovex.liangtongbao.log;

import android.util.Log;

import com.evnovex.liangtongbao.config.ConstantsConfig;

/**
 * 日志工具类，ConstantsConfig.ISLOG为true时输出
 * （msg为null时输出"null"，Log不接受null）
 */
public class LogUtils {

	public static void d(String msg) {
		if (ConstantsConfig.ISLOG) {
			Log.d(ConstantsConfig.TAG, String.valueOf(msg));
		}
	}

	public static void e(String msg) {
		if (ConstantsConfig.ISLOG) {
			Log.e(ConstantsConfig.TAG, String.valueOf(msg));
		}
	}
}
