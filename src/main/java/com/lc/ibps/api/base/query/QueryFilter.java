/*
 * Bundles what a paged query needs: page, conditions, raw parameters and sort order.
 */
package com.lc.ibps.api.base.query;

import com.lc.ibps.api.base.page.Page;

import java.util.List;
import java.util.Map;

/**
 * 查询过滤器
 */
public interface QueryFilter {

	Page getPage();

	FieldLogic getFieldLogic();

	Map<String, Object> getOriginParams();

	List<FieldSort> getFieldSortList();
}
