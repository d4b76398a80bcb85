package com.lc.ibps.api.base.page;

/**
 * 分页
 */
public interface Page {

	/**
	 * 页码
	 */
	Integer getPageNo();

	/**
	 * 每页条数
	 */
	Integer getPageSize();
}
