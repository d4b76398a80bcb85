/*
 * Keeps a growable set of named target data sources on top of Spring's routing data source.
 */
package com.lc.ibps.base.datasource.dynamic;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;

/**
 * 动态数据源，按别名管理目标数据源，未指定时使用默认数据源
 */
public class DynamicDataSource extends AbstractRoutingDataSource {
	/**
	 * Handed to the parent in the constructor, so entries put here become routing targets once
	 * afterPropertiesSet resolves them again.
	 */
	private final Map<Object, Object> targets = new ConcurrentHashMap<Object, Object>();

	public DynamicDataSource() {
		setTargetDataSources(targets);
	}

	/**
	 * 添加目标数据源，立即可用
	 */
	public void add(String key, DataSource dataSource) {
		targets.put(key, dataSource);
		// Resolves all targets again, so the new one shows up in getResolvedDataSources at once.
		afterPropertiesSet();
	}

	@Override
	protected Object determineCurrentLookupKey() {
		// A null key makes the parent's routing use its default target data source.
		return null;
	}
}
