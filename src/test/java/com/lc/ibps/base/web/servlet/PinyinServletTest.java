/*
 * Posts Chinese text to PinyinServlet and checks the body it returns. type picks full spelling or
 * initials, and mode picks the first reading or all readings of a character that has several.
 * Spaces and symbols are dropped, and a blank input gives an empty body.
 */
package com.lc.ibps.base.web.servlet;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class PinyinServletTest {

	/**
	 * type and mode are only added when not null, so a null argument tests the servlet's default.
	 */
	private String post(String chinese, String type, String mode) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/pinyin");
		request.addParameter("chinese", chinese);
		if (type != null) {
			request.addParameter("type", type);
		}
		if (mode != null) {
			request.addParameter("mode", mode);
		}
		MockHttpServletResponse response = new MockHttpServletResponse();
		new PinyinServlet().service(request, response);
		return response.getContentAsString();
	}

	@Test
	public void spellingOfChinese() throws Exception {
		assertEquals("zhongwen", post("中文", null, null));
	}

	@Test
	public void typeAndModeBranches() throws Exception {
		assertEquals("zw", post("中文", "initial", null));
		assertEquals("zhongqing", post("重庆", "spelling", "first"));
		// With mode all, each reading appears, separated by commas.
		assertEquals("zhongqing,chongqing", post("重庆", null, "all"));
		assertEquals("zq,cq", post("重庆", "initial", "all"));
		// Spaces and the hyphen are dropped, while Latin letters and digits stay ahead of the
		// spelling.
		assertEquals("ab1zhongwen", post(" ab-1 中文 ", null, null));
	}

	@Test
	public void blankChineseGivesEmptyBody() throws Exception {
		assertEquals("", post("  ", null, null));
	}
}
