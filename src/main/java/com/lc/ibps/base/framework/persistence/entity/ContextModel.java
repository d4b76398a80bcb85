/*
 * Plain, mutable snapshot of context values that holds ids in place of the user, organization and
 * position objects.
 */
package com.lc.ibps.base.framework.persistence.entity;

/**
 * 上下文快照
 */
public class ContextModel {
	/**
	 * The test expects the value given to ContextUtil.setId here, e.g. span.
	 */
	private String spanId;
	private String accessToken;
	private String ip;
	private String userId;
	/**
	 * Holds the account, not the full name: the test expects admin for a user whose full name is
	 * Admin.
	 */
	private String userName;
	private String orgId;
	/**
	 * Only the id of the position is kept; its name is not part of the snapshot.
	 */
	private String positionId;
	/**
	 * Primitive, so false when never set.
	 */
	private boolean superUser;
	private String tenantId;
	/**
	 * One string; the test stores the list t1,t2 here unchanged.
	 */
	private String tenantIds;

	public String getSpanId() {
		return spanId;
	}

	public void setSpanId(String spanId) {
		this.spanId = spanId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getPositionId() {
		return positionId;
	}

	public void setPositionId(String positionId) {
		this.positionId = positionId;
	}

	public boolean isSuperUser() {
		return superUser;
	}

	public void setSuperUser(boolean superUser) {
		this.superUser = superUser;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public String getTenantIds() {
		return tenantIds;
	}

	public void setTenantIds(String tenantIds) {
		this.tenantIds = tenantIds;
	}
}
