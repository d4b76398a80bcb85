/*
 * Derives the database type from the configured JDBC URL.
 */
package com.lc.ibps.base.datasource.util;

import com.lc.ibps.base.core.util.AppUtil;

/**
 * 数据库工具类
 */
public class DbUtil {

	/**
	 * 当前配置数据库的类型，取自JDBC URL（jdbc:h2:... 为 h2）
	 */
	public static String getCurDBtype() {
		// Takes the second colon-separated part, e.g. jdbc:x:y gives x; with jdbc.url unset, split
		// on null throws NullPointerException.
		return AppUtil.getProperty("jdbc.url").split(":")[1];
	}
}
