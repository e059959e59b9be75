/*
 * Converts between date strings, millisecond values and Date objects using SimpleDateFormat with
 * the China locale. It also turns the gap between two times into a short relative phrase in
 * Chinese.
 */
package com.evnovex.liangtongbao.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具类
 */
public class DateTool {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;
	// 30天以内显示“N天前”，更早的显示日期
	private static final long MONTH = 30 * DAY;

	/**
	 * "yyyy-MM-dd HH:mm:ss" 转毫秒
	 */
	public static long stringToLong(String time) throws ParseException {
		// Throws ParseException when the text does not match the pattern. A new formatter is made
		// on each call because SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime();
	}

	/**
	 * 毫秒字符串按格式转日期字符串
	 */
	public static String timeStamp2Date(String millis, String format) {
		// Long.parseLong throws NumberFormatException for a null or non-numeric string.
		return new SimpleDateFormat(format, Locale.CHINA).format(new Date(Long.parseLong(millis)));
	}

	/**
	 * 日期按格式转字符串
	 */
	public static String dateToString(Date date, String format) {
		return new SimpleDateFormat(format, Locale.CHINA).format(date);
	}

	/**
	 * 相对时间描述：1分钟内“刚刚”，1小时内“N分钟前”，1天内“N小时前”，
	 * 30天内“N天前”，30天及以上显示日期 yyyy-MM-dd
	 * @param now 当前时间（毫秒）
	 * @param then 比较的时间（毫秒）
	 */
	public static String timeComments(long now, long then) {
		// Example: a gap of 150 minutes is at least HOUR but under DAY, so 150 / 60 = 2 gives
		// "2小时前". A negative gap, where then lies after now, falls into "刚刚".
		long diff = now - then;
		if (diff < MINUTE) {
			return "刚刚";
		} else if (diff < HOUR) {
			return diff / MINUTE + "分钟前";
		} else if (diff < DAY) {
			return diff / HOUR + "小时前";
		} else if (diff < MONTH) {
			return diff / DAY + "天前";
		}
		return dateToString(new Date(then), "yyyy-MM-dd");
	}
}
