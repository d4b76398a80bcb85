/*
 * Registers a data source under an alias on the application's DynamicDataSource bean.
 */
package com.lc.ibps.base.datasource.dynamic;

import com.lc.ibps.base.core.util.AppUtil;

import javax.sql.DataSource;

/**
 * 数据源工具类
 */
public class DataSourceUtil {

	/**
	 * 向dataSource添加数据源，别名已存在时仅在replace为true时替换
	 */
	public static void addDataSource(String alias, DataSource dataSource, boolean replace) {
		// The bean named dataSource must be a DynamicDataSource, or the cast throws; without a
		// Spring context it is null and the next line throws.
		DynamicDataSource dynamicDataSource = (DynamicDataSource) AppUtil.getBean("dataSource");
		// With replace false, an alias that is already resolved is kept, so the first registration
		// wins.
		if (!replace && dynamicDataSource.getResolvedDataSources().containsKey(alias)) {
			return;
		}
		dynamicDataSource.add(alias, dataSource);
	}
}
