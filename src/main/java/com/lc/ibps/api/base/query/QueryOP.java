/*
 * Comparison operators, each with a short code that getByOP maps back to its constant.
 */
package com.lc.ibps.api.base.query;

/**
 * 比较操作
 */
public enum QueryOP {
	EQUAL("eq"), LIKE("like"), LEFT_LIKE("llike"), RIGHT_LIKE("rlike"), LESS_EQUAL("le"), GREAT_EQUAL("ge");

	private final String op;

	QueryOP(String op) {
		this.op = op;
	}

	public String op() {
		return op;
	}

	/**
	 * 根据操作代码取比较操作，没有时返回null
	 */
	public static QueryOP getByOP(String op) {
		for (QueryOP queryOP : values()) {
			// The match is exact and case-sensitive, so "EQ" or null finds nothing.
			if (queryOP.op.equals(op)) {
				return queryOP;
			}
		}
		return null;
	}
}
