/*
 * Turns a query parameter's type code into its parameter name, comparison and bound value. Used
 * with the same code for one field, the three methods agree; an unknown code gives the plain field
 * name, EQUAL and the raw string.
 */
package com.lc.ibps.base.db.util;

import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.string.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Q^field^type 查询参数的规则：S 等于，SL 模糊，SLR 右模糊，SLL 左模糊，D 日期等于，DL 日期小于等于，DG 日期大于等于
 */
public class DbQueryUtil {

	/**
	 * 参数名，DL、DG带后缀，以便同一字段可同时给出范围两端
	 */
	public static String getField(String type, String field) {
		// DL and DG get different suffixes, so created with DG gives created_begin and with DL
		// gives created_end.
		if ("DL".equals(type)) {
			return field + "_end";
		}
		if ("DG".equals(type)) {
			return field + "_begin";
		}
		return field;
	}

	public static QueryOP getCompare(String type) {
		// Codes are matched exactly and case-sensitively, so null or "sl" gives EQUAL.
		if ("SL".equals(type)) {
			return QueryOP.LIKE;
		}
		if ("SLR".equals(type)) {
			return QueryOP.RIGHT_LIKE;
		}
		if ("SLL".equals(type)) {
			return QueryOP.LEFT_LIKE;
		}
		if ("DL".equals(type)) {
			return QueryOP.LESS_EQUAL;
		}
		if ("DG".equals(type)) {
			return QueryOP.GREAT_EQUAL;
		}
		return QueryOP.EQUAL;
	}

	/**
	 * 绑定的值：模糊查询加%，日期按格式（默认yyyy-MM-dd）解析
	 */
	public static Object getObjValue(String type, String value, String datafmt) {
		// For SL, abc becomes %abc%; SLR gives abc% and SLL gives %abc. A % or _ inside the value
		// is not escaped, so it also acts as a wildcard.
		if ("SL".equals(type)) {
			return "%" + value + "%";
		}
		if ("SLR".equals(type)) {
			return value + "%";
		}
		if ("SLL".equals(type)) {
			return "%" + value;
		}
		if ("D".equals(type) || "DL".equals(type) || "DG".equals(type)) {
			try {
				// Text that does not fit the format raises BaseException; parsing is lenient by
				// default and ignores text after the matched part.
				return new SimpleDateFormat(StringUtil.isEmpty(datafmt) ? "yyyy-MM-dd" : datafmt).parse(value);
			} catch (ParseException e) {
				throw new BaseException(e);
			}
		}
		return value;
	}
}
