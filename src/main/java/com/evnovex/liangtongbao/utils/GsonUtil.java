/*
 * Parses JSON into an instance of the given class with a new Gson on each call.
 */
package com.evnovex.liangtongbao.utils;

import com.google.gson.Gson;

/**
 * Gson工具类
 */
public class GsonUtil {

	/**
	 * json字符串转实体
	 */
	public static <T> T json2Bean(String json, Class<T> clazz) {
		return new Gson().fromJson(json, clazz);
	}
}
