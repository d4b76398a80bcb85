/*
 * Turns a request URI into a JSP path by removing the context path and the action suffix, then
 * joining the last path segment to its parent with the first letter upper-cased. The view path is
 * used by ApiAndSpringMvcServlet when no handler is found.
 */
package com.lc.ibps.base.web.util;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;

import javax.servlet.http.HttpServletRequest;

/**
 * <pre>
 *
 * 描述：根据请求，{@link RequestViewUtil#getViewUrl(HttpServletRequest)}获取jsp地址
 * </pre>
 */
public class RequestViewUtil {
	/**
	 * Both suffixes are read once when the class loads.
	 */
	private static String actionSuffix = AppUtil.getProperty("web.action.suffix", ".htm");

	private static String viewSuffix = AppUtil.getProperty("web.view.suffix", ".jsp");
	
	/**
	 * 根据请求转向URL-->jsp路径
	 * 
	 * @param request
	 * @return
	 */
	public static String getViewUrl(HttpServletRequest request) {

		String requestURI = request.getRequestURI();

		String contextPath = request.getContextPath();

		int cxtIndex = requestURI.indexOf(contextPath);

		if (cxtIndex != -1) {
			// Everything up to the end of the first occurrence of the context path is dropped.
			requestURI = requestURI.substring(cxtIndex + contextPath.length());
		}

		return transfer(requestURI);
	}
	
	/**
	 * 根据传入的requestURI转换为jsp进行转发
	 * 
	 * @param requestURI
	 * @return
	 */
	public static String transfer(String requestURI) {
		// Every occurrence of the suffix is removed, not just the one at the end.
		requestURI = requestURI.replace(actionSuffix, "");
		StringBuffer jspPath = new StringBuffer();
		String[] paths = requestURI.split("[/]");
		if(BeanUtils.isNotEmpty(paths)) {
			int pathLength = paths.length;
			// Index 0 is the empty string before the leading "/" and is skipped. For example,
			// "/user/list" gives "/user" plus "List", so the result is "/userList.jsp".
			for (int i = 1; i < paths.length; i++) {
				if (pathLength - 1 == i) {
					jspPath.append(StringUtil.upperFirst(paths[i]));
				} else {
					jspPath.append("/").append(paths[i]);
				}
			}
		} else {
			jspPath.append(requestURI);
		}
		jspPath.append(viewSuffix);
		return jspPath.toString();
	}

}
