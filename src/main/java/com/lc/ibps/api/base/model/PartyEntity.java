/*
 * Minimal read-only view of a party: an id and a display name.
 */
package com.lc.ibps.api.base.model;

/**
 * 参与者（组织、岗位等）
 */
public interface PartyEntity {

	String getId();

	String getName();
}
