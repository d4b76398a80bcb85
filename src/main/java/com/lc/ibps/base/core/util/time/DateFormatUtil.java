/*
 * Formats the current time with a pattern the caller gives.
 */
package com.lc.ibps.base.core.util.time;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期格式化工具类
 */
public class DateFormatUtil {

	/**
	 * 当前年份（四位）
	 */
	public static String getNowY() {
		return getNowPart("yyyy");
	}

	/**
	 * 按格式取当前时间
	 */
	public static String getNowPart(String pattern) {
		// A new formatter is used on each call, with the default time zone and locale; an invalid
		// pattern throws IllegalArgumentException.
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
