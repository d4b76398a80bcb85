/*
 * Serializable base for persisted objects; it adds only an IP string.
 */
package com.lc.ibps.base.framework.persistence.entity;

import java.io.Serializable;

/**
 * 持久化对象基类
 */
public abstract class AbstractPo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The test expects the IP set on the context to show up here on a user object.
	 */
	private String ip;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}
}
