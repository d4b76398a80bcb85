/*
 * Compiles a list of regular expressions once and tests URLs against them.
 */
package com.lc.ibps.base.web.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 正则表达式URL匹配器
 */
public class RegMatchers {
	private List<Pattern> patterns = new ArrayList<Pattern>();

	public RegMatchers(List<String> regexes) {
		for (String regex : regexes) {
			// An invalid pattern throws PatternSyntaxException from the constructor.
			patterns.add(Pattern.compile(regex));
		}
	}

	/**
	 * 任一正则匹配整个URL时返回true
	 */
	public boolean isContainUrl(String url) {
		for (Pattern pattern : patterns) {
			// The whole URL must match: /api/.* matches /api/x, but /api does not.
			if (pattern.matcher(url).matches()) {
				return true;
			}
		}
		return false;
	}
}
