/*
 * Contract for a string-keyed store of values of one type.
 */
package com.lc.ibps.api.base.cache;

/**
 * 缓存
 */
public interface ICache<T> {

	void add(String key, T value);

	boolean containKey(String key);

	T getByKey(String key);
}
