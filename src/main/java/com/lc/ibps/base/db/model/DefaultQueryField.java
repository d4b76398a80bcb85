/*
 * Carries one field condition, with optional dbType and type strings stored beside it.
 */
package com.lc.ibps.base.db.model;

import com.lc.ibps.api.base.query.QueryField;
import com.lc.ibps.api.base.query.QueryOP;

/**
 * 默认字段查询条件
 */
public class DefaultQueryField implements QueryField {
	private String field;
	/**
	 * May differ from the column: DbQueryUtil.getField turns created into created_end for DL, so
	 * both ends of a range bind against one column.
	 */
	private String param;
	private QueryOP compare;
	private Object value;
	/**
	 * Both dbType and type stay null when the four-argument constructor is used.
	 */
	private String dbType;
	private String type;

	public DefaultQueryField(String field, String param, QueryOP compare, Object value) {
		this.field = field;
		this.param = param;
		this.compare = compare;
		this.value = value;
	}

	public DefaultQueryField(String field, String param, QueryOP compare, Object value, String dbType, String type) {
		// Delegates the shared fields first, then adds the two type strings.
		this(field, param, compare, value);
		this.dbType = dbType;
		this.type = type;
	}

	@Override
	public String getField() {
		return field;
	}

	@Override
	public String getParam() {
		return param;
	}

	@Override
	public QueryOP getCompare() {
		return compare;
	}

	@Override
	public Object getValue() {
		return value;
	}

	public String getDbType() {
		return dbType;
	}

	public String getType() {
		return type;
	}
}
