/*
 * Loads every stored data source definition with one query over the injected DataSource.
 */
package com.lc.ibps.base.datasource.config.impl;

import com.lc.ibps.base.datasource.config.IDataSource;
import com.lc.ibps.base.datasource.config.entity.DataSourceVo;

import java.util.List;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * 从表DATA_SOURCE_DEF读取数据源定义
 */
@Service
public class DataSourceImpl implements IDataSource {
	@Resource
	private DataSource dataSource;

	@Override
	public List<DataSourceVo> getAllDataSourceVo() {
		// BeanPropertyRowMapper matches columns to properties, ignoring case and underscores; an
		// empty table gives an empty list.
		return new JdbcTemplate(dataSource).query(
				"SELECT ALIAS, DRIVER_CLASS, URL, USER_NAME, PASSWORD FROM DATA_SOURCE_DEF",
				BeanPropertyRowMapper.newInstance(DataSourceVo.class));
	}
}
