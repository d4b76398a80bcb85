/*
 * Reads trimmed request parameters, with a fallback value.
 */
package com.lc.ibps.base.web.util;

import com.lc.ibps.base.core.util.string.StringUtil;

import javax.servlet.http.HttpServletRequest;

/**
 * 请求参数工具类
 */
public class RequestUtil {

	public static String getString(HttpServletRequest request, String name) {
		// Defaults to "", so a missing and a blank parameter both give an empty string.
		return getString(request, name, "");
	}

	/**
	 * 去掉首尾空白的参数值，参数不存在或为空白时返回默认值
	 */
	public static String getString(HttpServletRequest request, String name, String defaultValue) {
		String value = request.getParameter(name);
		// Only non-blank values are trimmed: " a " gives a, while " " gives the default.
		return StringUtil.isBlank(value) ? defaultValue : value.trim();
	}
}
