/*
 * Forwards string checks and edits to Hutool's StrUtil under this project's method names.
 */
package com.lc.ibps.base.core.util.string;

import cn.hutool.core.util.StrUtil;

/**
 * 字符串工具类
 */
public class StringUtil {

	public static boolean isBlank(String str) {
		// Blank means null, empty or whitespace only, so " " is blank but not empty.
		return StrUtil.isBlank(str);
	}

	public static boolean isNotBlank(String str) {
		return StrUtil.isNotBlank(str);
	}

	public static boolean isEmpty(String str) {
		return StrUtil.isEmpty(str);
	}

	public static boolean isNotEmpty(String str) {
		return StrUtil.isNotEmpty(str);
	}

	/**
	 * 去掉一次后缀
	 */
	public static String trimSuffix(String str, String suffix) {
		// Only one trailing occurrence is removed: trimSuffix("a.js.js", ".js") gives "a.js".
		return StrUtil.removeSuffix(str, suffix);
	}

	public static boolean endsWith(String str, String suffix) {
		return StrUtil.endWith(str, suffix);
	}

	public static String upperFirst(String str) {
		return StrUtil.upperFirst(str);
	}
}
