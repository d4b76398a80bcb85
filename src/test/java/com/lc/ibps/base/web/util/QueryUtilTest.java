/*
 * Checks QueryUtil's conversions between JSON and QueryFilter or Page, and how it builds AND and
 * OR field logic from request parameters named Q^param^type, optionally followed by a date format.
 * The type picks the operator and the shape of the value. Parameters that are blank, lack a type
 * or lack the Q prefix are skipped. A system property makes special characters throw instead of
 * being removed.
 */
package com.lc.ibps.base.web.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.FieldRelation;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.api.base.query.WhereClause;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.db.model.DefaultFieldLogic;
import com.lc.ibps.base.db.model.DefaultQueryField;
import com.lc.ibps.base.db.mybatis.domain.DefaultFieldSort;

import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class QueryUtilTest {

	@Test
	public void filterSurvivesJsonAndBack() {
		// The keys page and limit stay unquoted here and are still accepted; they become page
		// number and page size.
		String json = "{\"page\":{page:2,limit:20},"
				+ "\"queryFields\":[{\"field\":\"name\",\"param\":\"name\",\"op\":\"eq\",\"value\":\"test\"},"
				+ "{\"field\":\"age\",\"param\":\"age\",\"op\":\"ge\",\"value\":18}],"
				+ "\"params\":{\"id\":\"12345\"},"
				+ "\"fieldSorts\":[{\"field\":\"created\",\"fixedOrder\":\"true\",\"sortOrderEnum\":\"asc\"},"
				+ "{\"field\":\"merchant_id\",\"sortOrderEnum\":\"desc\"}]}";
		// Parses, serializes and parses again, so each value must survive a round trip through
		// queryFilter2JsonString.
		QueryFilter filter = QueryUtil.jsonString2QueryFilter(QueryUtil.queryFilter2JsonString(QueryUtil.jsonString2QueryFilter(json)));
		assertEquals(2, (int) filter.getPage().getPageNo());
		assertEquals(20, (int) filter.getPage().getPageSize());
		List<WhereClause> clauses = filter.getFieldLogic().getWhereClauses();
		assertEquals(2, clauses.size());
		DefaultQueryField age = (DefaultQueryField) clauses.get(1);
		assertEquals("age", age.getField());
		assertEquals(QueryOP.GREAT_EQUAL, age.getCompare());
		// A numeric JSON value stays the Integer 18 rather than turning into a string.
		assertEquals(18, age.getValue());
		assertEquals("test", ((DefaultQueryField) clauses.get(0)).getValue());
		assertEquals("12345", filter.getOriginParams().get("id"));
		assertEquals(2, filter.getFieldSortList().size());
		DefaultFieldSort sort = (DefaultFieldSort) filter.getFieldSortList().get(1);
		assertEquals("merchant_id", sort.getField());
		assertEquals("desc", sort.getSortOrderEnum());
	}

	@Test
	public void pageSurvivesJsonAndBack() {
		Page page = QueryUtil.jsonString2Page(QueryUtil.page2JsonString(QueryUtil.jsonString2Page("{\"page\":3,\"limit\":15}")));
		assertEquals(3, (int) page.getPageNo());
		assertEquals(15, (int) page.getPageSize());
		// A page of 0 falls back to page 1, and a missing limit falls back to 10 rows. A blank
		// string gives null.
		Page fallback = QueryUtil.jsonString2Page("{\"page\":0}");
		assertEquals(1, (int) fallback.getPageNo());
		assertEquals(10, (int) fallback.getPageSize());
		assertNull(QueryUtil.jsonString2Page(" "));
	}

	@Test
	public void requestParametersGiveAndOrClauses() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest();
		// SL drops the quote and asterisk and wraps the value in % on both sides, so a'b*c becomes
		// %abc%. SLR and SLL add % only on the right or only on the left.
		request.addParameter("Q^name^SL", "a'b*c");
		request.addParameter("Q^code^SLR", "x");
		request.addParameter("Q^title^SLL", "y");
		// DG and DL make created_begin with >= and created_end with <=. The optional fourth part
		// gives the input format; without it a dashed year-month-day value is parsed.
		request.addParameter("Q^created^DG^yyyyMMdd", "20240102");
		request.addParameter("Q^created^DL", "2024-03-04");
		request.addParameter("Q^status^N", "1");
		// A blank value, a name without a type and a name without the Q^ prefix add no clause, so
		// nine parameters give six clauses.
		request.addParameter("Q^blank^S", " ");
		request.addParameter("Q^notype", "z");
		request.addParameter("other", "w");
		DefaultFieldLogic and = (DefaultFieldLogic) QueryUtil.getFieldLogic(request);
		assertEquals(FieldRelation.AND, and.getFieldRelation());
		List<WhereClause> clauses = and.getWhereClauses();
		assertEquals(6, clauses.size());
		assertClause(clauses.get(0), "name", QueryOP.LIKE, "%abc%");
		assertClause(clauses.get(1), "code", QueryOP.RIGHT_LIKE, "x%");
		assertClause(clauses.get(2), "title", QueryOP.LEFT_LIKE, "%y");
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		assertClause(clauses.get(3), "created_begin", QueryOP.GREAT_EQUAL, day.parse("2024-01-02"));
		assertClause(clauses.get(4), "created_end", QueryOP.LESS_EQUAL, day.parse("2024-03-04"));
		assertClause(clauses.get(5), "status", QueryOP.EQUAL, "1");
		// Each clause is tagged with a database type, expected to be h2 in this test setup.
		assertEquals("h2", ((DefaultQueryField) clauses.get(5)).getDbType());
		// getFieldLogicByOr builds the same six clauses but joins them with OR.
		DefaultFieldLogic or = (DefaultFieldLogic) QueryUtil.getFieldLogicByOr(request);
		assertEquals(FieldRelation.OR, or.getFieldRelation());
		assertEquals(6, or.getWhereClauses().size());
	}

	private void assertClause(WhereClause clause, String param, QueryOP op, Object value) {
		DefaultQueryField field = (DefaultQueryField) clause;
		assertEquals(param, field.getParam());
		assertEquals(op, field.getCompare());
		assertEquals(value, field.getValue());
	}

	@Test
	public void specialCharactersThrowWhenConfigured() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addParameter("Q^name^S", "a'b");
		// Set to true, this property makes the quote throw a BaseException instead of being
		// dropped. finally clears it so other tests see the default.
		System.setProperty("expression.special.exception", "true");
		try {
			QueryUtil.getFieldLogic(request);
			fail();
		} catch (BaseException e) {
			assertEquals("查询条件不允许使用特殊字符", e.getMessage());
		} finally {
			System.clearProperty("expression.special.exception");
		}
	}
}
