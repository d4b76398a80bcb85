/*
 * Converts JSON text to a map, and objects to JSON, through one shared Jackson mapper, turning
 * read and write failures into BaseException.
 */
package com.lc.ibps.base.core.util;

import com.lc.ibps.base.core.exception.BaseException;

import java.io.IOException;
import java.util.Map;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON工具类
 */
public class JacksonUtil {
	/**
	 * Unquoted names are accepted when reading, so {a:1} gives a map with key "a"; the configured
	 * mapper is shared by all callers.
	 */
	private static final ObjectMapper mapper = new ObjectMapper()
			.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);

	public static Map<String, Object> toMap(String json) {
		try {
			// Malformed JSON, or JSON whose top level is not an object, ends in BaseException.
			return mapper.readValue(json, new TypeReference<Map<String, Object>>() {});
		} catch (IOException e) {
			throw new BaseException(e);
		}
	}

	public static String toJsonString(Object obj) {
		try {
			return mapper.writeValueAsString(obj);
		} catch (IOException e) {
			throw new BaseException(e);
		}
	}
}
