/*
 * Keeps values in a concurrent map for the life of the instance, with no eviction or expiry.
 */
package com.lc.ibps.base.core.cache;

import com.lc.ibps.api.base.cache.ICache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 内存缓存
 */
public class MemoryCache<T> implements ICache<T> {
	/**
	 * ConcurrentHashMap rejects null keys and values, so any method given a null key, or add given
	 * a null value, throws NullPointerException.
	 */
	private final Map<String, T> cache = new ConcurrentHashMap<String, T>();

	@Override
	public void add(String key, T value) {
		cache.put(key, value);
	}

	@Override
	public boolean containKey(String key) {
		return cache.containsKey(key);
	}

	@Override
	public T getByKey(String key) {
		return cache.get(key);
	}
}
