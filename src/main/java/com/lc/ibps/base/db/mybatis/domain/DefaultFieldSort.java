/*
 * Pairs a field with a sort order string, and builds lists of such pairs from JSON.
 */
package com.lc.ibps.base.db.mybatis.domain;

import com.lc.ibps.api.base.query.FieldSort;
import com.lc.ibps.base.core.exception.BaseException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * 默认字段排序
 */
public class DefaultFieldSort implements FieldSort {
	/**
	 * A plain mapper: unlike JacksonUtil's, it requires quoted field names.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper();

	private String field;
	/**
	 * The order is kept as given, with no check against asc or desc.
	 */
	private String sortOrderEnum;

	public DefaultFieldSort(String field, String sortOrderEnum) {
		this.field = field;
		this.sortOrderEnum = sortOrderEnum;
	}

	public String getField() {
		return field;
	}

	public String getSortOrderEnum() {
		return sortOrderEnum;
	}

	/**
	 * 由JSON数组取排序，如 [{"field":"created","sortOrderEnum":"asc"}]
	 */
	public static List<FieldSort> fromJsonArray(String json) {
		List<FieldSort> sorts = new ArrayList<FieldSort>();
		try {
			// The JSON must be an array of objects. A missing key gives null, a non-string value
			// throws ClassCastException, and an empty array gives an empty list.
			for (Map<String, Object> sort : MAPPER.readValue(json, new TypeReference<List<Map<String, Object>>>() {})) {
				sorts.add(new DefaultFieldSort((String) sort.get("field"), (String) sort.get("sortOrderEnum")));
			}
		} catch (IOException e) {
			// Malformed JSON, or a top level that is not an array, ends in BaseException.
			throw new BaseException(e);
		}
		return sorts;
	}
}
