/*
 * Routes Spring MVC requests so that a ".htm" URL with no usable handler is forwarded to a JSP
 * under /WEB-INF/view instead of going through normal dispatch. doDispatch chooses between the
 * parent dispatch and noHandlerFound, and noHandlerFound asks RequestViewUtil to turn the request
 * URI into the view path.
 */
package com.lc.ibps.base.web.servlet;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.web.util.ReqMappingUtil;
import com.lc.ibps.base.web.util.RequestViewUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.DispatcherServlet;
import org.springframework.web.servlet.HandlerExecutionChain;

/**
 * <pre>
 *
 * 描述：View配置
 * </pre>
 */
public class ApiAndSpringMvcServlet extends DispatcherServlet {
	private static final long serialVersionUID = -2858195266720449429L;

	/**
	 * 没有该controller的handling
	 */
	protected void noHandlerFound(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// A request without a valid session id ends here with nothing written or forwarded; only
		// requests with a valid session reach the JSP forward.
		if (request.isRequestedSessionIdValid()) {
			logger.debug("not foud handle mapping for url: "
					+ request.getRequestURI());
		} else {
			return;
		}

		// The view path starts with "/", so the dispatcher path becomes /WEB-INF/view followed by
		// that path, e.g. /WEB-INF/view/userList.jsp.
		String jspPath = RequestViewUtil.getViewUrl(request);
		logger.debug("requestURI:" + request.getRequestURI()
				+ " and forward to /WEB-INF/view" + jspPath);
		request.getRequestDispatcher("/WEB-INF/view" + jspPath).forward(
				request, response);
	}

	@Override
	protected void doDispatch(HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		HandlerExecutionChain mappedHandler = getHandler(request);
		// 去除网站上下文的context
		String reqUrl = request.getRequestURI().replace(request.getContextPath(), "");
		// Normal dispatch runs when a handler exists and ReqMappingUtil.annotationScan accepts the
		// context-free URL, or when the URL does not end in ".htm". For example, with context
		// /app, a request to /app/user/list.htm that has no handler goes to noHandlerFound.
		if ( ( mappedHandler != null && mappedHandler.getHandler() !=  null && ReqMappingUtil.annotationScan(reqUrl, this)) ||  !StringUtil.endsWith(reqUrl, ".htm") ) { //如果不以.htm结尾
			super.doDispatch(request, response);
		} else {
			this.noHandlerFound(request, response);
			return;
		}
	}
	
}
