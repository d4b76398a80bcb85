/*
 * Template substitution done in one regex pass over the text.
 */
package com.lc.ibps.base.core.util.string;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串模板格式化
 */
public class StringFormater {
	/**
	 * A name runs up to the first closing brace and must be non-empty, so "${}" stays as it is and
	 * "${a}b}" uses the name a.
	 */
	private static final Pattern VAR = Pattern.compile("\\$\\{([^}]+)\\}");

	/**
	 * 将模板中的${key}替换为map中的值，map中没有的保持原样
	 */
	public static String replaceByMap(String template, Map<String, String> map) {
		Matcher matcher = VAR.matcher(template);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			String value = map.get(matcher.group(1));
			// quoteReplacement keeps $ and \ in values literal, e.g. a value "$5" is inserted as
			// is instead of being read as a group reference.
			matcher.appendReplacement(sb, Matcher.quoteReplacement(value == null ? matcher.group() : value));
		}
		matcher.appendTail(sb);
		return sb.toString();
	}
}
