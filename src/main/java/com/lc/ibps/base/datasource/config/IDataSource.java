/*
 * Contract for reading every stored data source definition.
 */
package com.lc.ibps.base.datasource.config;

import com.lc.ibps.base.datasource.config.entity.DataSourceVo;

import java.util.List;

/**
 * 数据库中定义的数据源
 */
public interface IDataSource {

	List<DataSourceVo> getAllDataSourceVo();
}
