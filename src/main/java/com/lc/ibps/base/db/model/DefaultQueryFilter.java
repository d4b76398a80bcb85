/*
 * Mutable description of a query. Every part except the page starts out non-null: an AND field
 * logic, an empty parameter map and an empty sort list.
 */
package com.lc.ibps.base.db.model;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.FieldLogic;
import com.lc.ibps.api.base.query.FieldSort;
import com.lc.ibps.api.base.query.QueryFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 默认查询过滤器
 */
public class DefaultQueryFilter implements QueryFilter {
	/**
	 * Null until setPage is called, so callers of getPage must allow for no paging.
	 */
	private Page page;
	private FieldLogic fieldLogic = new DefaultFieldLogic();
	/**
	 * addParamsFilter merges into this live map, so a later call overwrites an earlier value for
	 * the same key; getOriginParams returns it uncopied.
	 */
	private Map<String, Object> params = new HashMap<String, Object>();
	private List<FieldSort> fieldSortList = new ArrayList<FieldSort>();

	@Override
	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}

	@Override
	public FieldLogic getFieldLogic() {
		return fieldLogic;
	}

	public void setFieldLogic(FieldLogic fieldLogic) {
		// Replaces the default AND logic along with any clauses already added to it.
		this.fieldLogic = fieldLogic;
	}

	public void addParamsFilter(Map<String, Object> params) {
		this.params.putAll(params);
	}

	@Override
	public Map<String, Object> getOriginParams() {
		return params;
	}

	@Override
	public List<FieldSort> getFieldSortList() {
		return fieldSortList;
	}

	public void setFieldSortList(List<FieldSort> fieldSortList) {
		// Replaces the list; getFieldSortList returns the live list, so callers can also append to
		// it.
		this.fieldSortList = fieldSortList;
	}
}
