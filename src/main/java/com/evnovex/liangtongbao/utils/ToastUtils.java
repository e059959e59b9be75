/*
 * Shows a short Toast through the application object from AppApplication.getApp(), so callers need
 * no Context of their own.
 */
package com.evnovex.liangtongbao.utils;

import android.widget.Toast;

import com.evnovex.liangtongbao.AppApplication;

/**
 * Toast工具类
 */
public class ToastUtils {

	public static void showToast(String text) {
		Toast.makeText(AppApplication.getApp(), text, Toast.LENGTH_SHORT).show();
	}
}
