/*
 * Fixed storage path strings; SD_PATH is absolute while IMAGE_CACHE has no leading slash and needs
 * a base.
 */
package com.evnovex.liangtongbao.config;

import android.annotation.SuppressLint;

public class PathConfig {
	@SuppressLint("SdCardPath")
	public static final String SD_PATH = "/mnt/sdcard/mlb";
	public static final String IMAGE_CACHE = "image/Cache";
	public static final String ERROR_PRINT = "/mlb/error/";
}
