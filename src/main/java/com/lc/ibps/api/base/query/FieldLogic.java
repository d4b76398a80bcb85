/*
 * Contract for a group of where clauses that are combined together.
 */
package com.lc.ibps.api.base.query;

import java.util.List;

/**
 * 条件组合
 */
public interface FieldLogic {

	List<WhereClause> getWhereClauses();
}
