/*
 * Validates phone numbers and passwords against patterns compiled once. A null input is rejected
 * before any matching is done.
 */
package com.evnovex.liangtongbao.utils;

import java.util.regex.Pattern;

/**
 * 正则校验工具类
 */
public class RegexUtil {

	// 大陆手机号：1开头的11位数字
	private static final Pattern CELL_PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	// 密码：6-16位英文字母、数字、字符（可打印ASCII，不含空格）
	private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7E]{6,16}$");

	/**
	 * 校验手机号
	 */
	public static boolean checkCellPhone(String cellPhone) {
		// Example: an 11-digit string that starts with 12 fails, because the second digit must be
		// 3 to 9.
		return cellPhone != null && CELL_PHONE.matcher(cellPhone).matches();
	}

	/**
	 * 校验密码
	 */
	public static boolean checkPassword(String password) {
		return password != null && PASSWORD.matcher(password).matches();
	}
}
