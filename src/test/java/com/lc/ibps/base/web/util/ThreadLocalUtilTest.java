/*
 * Checks that ThreadLocalUtil.set merges a second map into the stored one instead of replacing it,
 * that a key's value is kept as given, and that remove makes get return null.
 */
package com.lc.ibps.base.web.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ThreadLocalUtilTest {

	@Test
	public void secondSetMergesAndRemoveClears() {
		Map<String, Boolean> first = new HashMap<String, Boolean>();
		first.put("a", true);
		ThreadLocalUtil.set(first);
		ThreadLocalUtil.set(Collections.singletonMap("b", false));
		assertEquals(2, ThreadLocalUtil.get().size());
		assertEquals(false, ThreadLocalUtil.get().get("b"));
		ThreadLocalUtil.remove();
		assertNull(ThreadLocalUtil.get());
	}
}
