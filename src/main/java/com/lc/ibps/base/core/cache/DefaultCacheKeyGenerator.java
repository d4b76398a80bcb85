/*
 * Wraps the given string in a new CacheKey unchanged, e.g. "current.org:admin" gives defKey
 * "current.org:admin".
 */
package com.lc.ibps.base.core.cache;

import com.lc.ibps.api.base.cache.CacheKey;
import com.lc.ibps.api.base.cache.ICacheKeyGenerator;

/**
 * 缓存键生成器，以键本身为缓存键
 */
public class DefaultCacheKeyGenerator implements ICacheKeyGenerator {

	@Override
	public CacheKey generate(String key) {
		return new CacheKey(key);
	}
}
