/*
 * Boots a root context through StartupListner and a web context through ApiAndSpringMvcServlet on
 * one mock servlet context. Tests then send GET requests through the servlet to check which
 * controllers ReqMappingUtil's scan finds and where other .htm requests go. The four nested
 * controllers cover a class path with method paths, a class mapping without a path, a REST
 * controller and one marked @IgnoreScan. The listener and servlet are static and shared by all
 * tests. start initializes the listener first, and stop tears down in reverse order.
 */
package com.lc.ibps.base.web.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lc.ibps.base.core.annotation.IgnoreScan;
import com.lc.ibps.base.web.servlet.ApiAndSpringMvcServlet;
import com.lc.ibps.base.web.util.ReqMappingUtil;

import javax.servlet.ServletContextEvent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

public class StartupListnerTest {

	@Controller
	@RequestMapping("/demo")
	public static class DemoController {
		@RequestMapping("/list")
		@ResponseBody
		public String list() {
			return "demo list";
		}

		/**
		 * A mapping with only a request method and no path, so the class path /demo itself is
		 * mapped; the scan test expects /demo.htm to be found.
		 */
		@RequestMapping(method = RequestMethod.POST)
		@ResponseBody
		public String save() {
			return "demo save";
		}
	}

	@Controller
	@RequestMapping
	public static class RootController {
		@RequestMapping("/root")
		@ResponseBody
		public String root() {
			return "root";
		}
	}

	@RestController
	@RequestMapping("/rest")
	public static class DemoRestController {
		@GetMapping("/get")
		public String get() {
			return "rest get";
		}
	}

	@IgnoreScan
	@Controller
	@RequestMapping("/ignored")
	public static class IgnoredController {
		@RequestMapping("/list")
		@ResponseBody
		public String list() {
			return "ignored list";
		}
	}

	private static ServletContextEvent event;
	private static StartupListner listener = new StartupListner();
	private static ApiAndSpringMvcServlet servlet = new ApiAndSpringMvcServlet();

	@BeforeClass
	public static void start() throws Exception {
		MockServletContext servletContext = new MockServletContext();
		servletContext.addInitParameter("contextConfigLocation", "classpath:app-context.xml");
		event = new ServletContextEvent(servletContext);
		listener.contextInitialized(event);
		MockServletConfig config = new MockServletConfig(servletContext);
		config.addInitParameter("contextConfigLocation", "classpath:spring-mvc.xml");
		servlet.init(config);
	}

	@AfterClass
	public static void stop() {
		servlet.destroy();
		listener.contextDestroyed(event);
	}

	/**
	 * The URI gets the /app context path, so the servlet sees uri as the path inside the
	 * application. The session flag sets whether the requested session id counts as valid.
	 */
	private MockHttpServletResponse get(String uri, boolean session) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/app" + uri);
		request.setContextPath("/app");
		request.setRequestedSessionIdValid(session);
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.service(request, response);
		return response;
	}

	@Test
	public void scannedControllerMappingReachesController() throws Exception {
		assertEquals("demo list", get("/demo/list.htm", true).getContentAsString());
		assertEquals("rest get", get("/rest/get.htm", true).getContentAsString());
		// The REST path without the .htm suffix and without a session still reaches the
		// controller.
		assertEquals("rest get", get("/rest/get", false).getContentAsString());
	}

	@Test
	public void mappingWithoutPathIsScannedUnderTheOtherPath() throws Exception {
		assertTrue(ReqMappingUtil.annotationScan("/demo.htm", servlet));
		assertEquals("root", get("/root.htm", true).getContentAsString());
	}

	@Test
	public void unmappedHtmOfSessionIsForwardedToJsp() throws Exception {
		// An .htm path with no controller is forwarded to a JSP under /WEB-INF/view. For
		// /sys/user/list.htm the last folder and the file name join as userList.jsp, and the
		// leading folders stay as sys/.
		assertEquals("/WEB-INF/view/sys/userList.jsp", get("/sys/user/list.htm", true).getForwardedUrl());
		// Without a valid session the same unmapped URL is not forwarded.
		assertNull(get("/sys/user/list.htm", false).getForwardedUrl());
	}

	@Test
	public void ignoredControllerIsLeftOutOfTheScan() throws Exception {
		assertFalse(ReqMappingUtil.annotationScan("/ignored/list.htm", servlet));
		assertTrue(ReqMappingUtil.annotationScan("/demo/list.htm", servlet));
		assertEquals("/WEB-INF/view/ignoredList.jsp", get("/ignored/list.htm", true).getForwardedUrl());
	}
}
