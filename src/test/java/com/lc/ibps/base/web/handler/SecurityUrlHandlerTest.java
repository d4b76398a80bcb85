/*
 * Loads the Spring context from app-context.xml and checks how SecurityUrlHandler sorts paths into
 * the anonymous list, the anonymous-API list, or neither.
 */
package com.lc.ibps.base.web.handler;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class SecurityUrlHandlerTest {

	@Test
	public void matchesEachListAndNeither() {
		// Try-with-resources closes the context even when an assertion fails.
		try (ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("app-context.xml")) {
			SecurityUrlHandler handler = context.getBean(SecurityUrlHandler.class);
			assertTrue(handler.isAnonymousAccess("/login.htm"));
			assertTrue(handler.isAnonymousAccess("/js/app.js"));
			assertFalse(handler.isApiAnymAccess("/login.htm"));
			assertTrue(handler.isApiAnymAccess("/api/sign/user/get"));
			assertFalse(handler.isAnonymousAccess("/api/sign/user/get"));
			assertFalse(handler.isAnonymousAccess("/sys/user/list.htm"));
			assertFalse(handler.isApiAnymAccess("/sys/user/list.htm"));
			// A login.htm nested under another folder is not anonymous, so matching the file name
			// alone is not enough.
			assertFalse(handler.isAnonymousAccess("/x/login.htm"));
		}
	}
}
