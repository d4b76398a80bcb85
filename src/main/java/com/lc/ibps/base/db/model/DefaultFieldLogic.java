/*
 * Groups where clauses under one relation that is fixed at construction.
 */
package com.lc.ibps.base.db.model;

import com.lc.ibps.api.base.query.FieldLogic;
import com.lc.ibps.api.base.query.FieldRelation;
import com.lc.ibps.api.base.query.WhereClause;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认条件组合，未指定关系时为AND
 */
public class DefaultFieldLogic implements FieldLogic {
	private FieldRelation fieldRelation;
	/**
	 * Starts empty and getWhereClauses returns it directly, so callers add conditions to that
	 * list.
	 */
	private List<WhereClause> whereClauses = new ArrayList<WhereClause>();

	public DefaultFieldLogic() {
		this(FieldRelation.AND);
	}

	public DefaultFieldLogic(FieldRelation fieldRelation) {
		this.fieldRelation = fieldRelation;
	}

	/**
	 * Only this class exposes the relation; the FieldLogic type does not, so callers need this
	 * type to read it.
	 */
	public FieldRelation getFieldRelation() {
		return fieldRelation;
	}

	@Override
	public List<WhereClause> getWhereClauses() {
		return whereClauses;
	}
}
