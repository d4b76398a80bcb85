/*
 * One field condition: column, parameter name, comparison and bound value.
 */
package com.lc.ibps.api.base.query;

/**
 * 字段查询条件
 */
public interface QueryField extends WhereClause {

	String getField();

	String getParam();

	QueryOP getCompare();

	Object getValue();
}
