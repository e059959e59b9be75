/*
 * Converts dp to pixels by screen density, rounding to the nearest pixel: 10 dp at density 1.5
 * gives (int)(15 + 0.5) = 15.
 */
package com.evnovex.liangtongbao.utils;

import android.content.Context;

/**
 * 通用工具类
 */
public class Util {

	/**
	 * dp转px
	 */
	public static int Dp2Px(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
}
