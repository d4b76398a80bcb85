/*
 * Holds a map of named boolean flags for the current thread. set merges new flags into any
 * existing map, and remove clears them.
 */
package com.lc.ibps.base.web.util;

import com.lc.ibps.base.core.util.BeanUtils;

import java.util.Map;

/**
 * 线程局部变量，保存当前线程中的布尔标记
 * 
 */
public class ThreadLocalUtil {
	private static ThreadLocal<Map<String, Boolean>> threadLocalVar = new ThreadLocal<Map<String, Boolean>>();

	/**
	 * If the thread already has a non-empty map, the new entries are merged into it in place.
	 * Otherwise the caller's map itself becomes the stored one.
	 */
	public static void set(Map<String, Boolean> map) {
		Map<String, Boolean> m = threadLocalVar.get();
		if (BeanUtils.isNotEmpty(m)) {
			m.putAll(map);
		} else {
			m = map;
		}
		threadLocalVar.set(m);
	}

	public static Map<String, Boolean> get() {
		return threadLocalVar.get();
	}

	/**
	 * On pooled threads the flags stay for later tasks unless remove is called.
	 */
	public static void remove() {
		threadLocalVar.remove();
	}
}
