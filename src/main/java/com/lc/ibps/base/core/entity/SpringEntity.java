/*
 * Pairs a scanned class with the annotation found on it and those found on its methods;
 * ReflectionUtil builds one for each accepted class.
 */
package com.lc.ibps.base.core.entity;

import java.util.List;

/**
 * 扫描到的类，及其类注解和方法注解
 */
public class SpringEntity<P, C> {
	private Class<?> principal;
	private P parent;
	/**
	 * The list is kept as given, not copied, so later changes by the caller show through
	 * getChildrens.
	 */
	private List<C> childrens;

	public SpringEntity(Class<?> principal, P parent, List<C> childrens) {
		this.principal = principal;
		this.parent = parent;
		this.childrens = childrens;
	}

	public Class<?> getPrincipal() {
		return principal;
	}

	public P getParent() {
		return parent;
	}

	public List<C> getChildrens() {
		return childrens;
	}
}
