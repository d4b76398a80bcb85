/*
 * Mutable page settings with defaults.
 */
package com.lc.ibps.base.db.mybatis.domain;

import com.lc.ibps.api.base.page.Page;

/**
 * 默认分页，第1页，每页10条
 */
public class DefaultPage implements Page {
	/**
	 * Stored as int and boxed by the getters, so getPageNo is never null; no range check, so 0 or
	 * negative values pass through.
	 */
	private int page = 1;
	private int limit = 10;

	public void setPage(int page) {
		this.page = page;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	@Override
	public Integer getPageNo() {
		return page;
	}

	@Override
	public Integer getPageSize() {
		return limit;
	}
}
