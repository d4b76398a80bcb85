/*
 * Static registry of URL mapping and JSP lists, each replaced as a whole and shared by all
 * threads.
 */
package com.lc.ibps.base.web.util;

import java.util.ArrayList;
import java.util.List;

import org.springframework.web.servlet.DispatcherServlet;

/**
 * 启动时扫描到的controller URL映射及jsp列表
 */
public class ReqMappingUtil {
	private static List<String> mappings = new ArrayList<String>();

	private static List<String> jsps = new ArrayList<String>();

	public static void setMappings(List<String> _mappings) {
		// Keeps the passed reference without copying, so later changes to that list show up here.
		mappings = _mappings;
	}

	public static void setJsps(List<String> _jsps) {
		jsps = _jsps;
	}

	/**
	 * URL是否为扫描到的controller映射
	 */
	public static boolean annotationScan(String url, DispatcherServlet servlet) {
		// Exact string membership: a URL that differs only by a trailing slash is not found.
		return mappings.contains(url);
	}
}
