/*
 * Builds a plain driver-manager data source from a definition, with no pooling.
 */
package com.lc.ibps.base.datasource.config.impl;

import com.lc.ibps.base.datasource.config.IDataSourceDefService;
import com.lc.ibps.base.datasource.config.entity.DataSourceVo;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.stereotype.Service;

/**
 * 由驱动、URL、用户名和密码创建数据源
 */
@Service
public class DataSourceDefServiceImpl implements IDataSourceDefService {

	@Override
	public DataSource createDataSource(DataSourceVo vo) {
		// DriverManagerDataSource opens a new connection on each getConnection call; nothing is
		// checked here, so a wrong URL or wrong credentials surface only when a connection is
		// requested.
		DriverManagerDataSource dataSource = new DriverManagerDataSource(vo.getUrl(), vo.getUserName(), vo.getPassword());
		// Loads the driver class at once and throws IllegalStateException if it is not on the
		// classpath.
		dataSource.setDriverClassName(vo.getDriverClass());
		return dataSource;
	}
}
