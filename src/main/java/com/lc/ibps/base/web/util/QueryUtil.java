/*
 * Builds QueryFilter, Page and FieldLogic objects from JSON text or from request parameters.
 * jsonString2QueryFilter and queryFilter2JsonString use the same keys: page/limit, queryFields,
 * params and fieldSorts. getFieldLogic and getFieldLogicByOr share addWhereClauses, which turns
 * "Q^" parameters into query fields. Before that, string-typed values can have special characters
 * stripped or escaped, depending on configuration.
 */
package com.lc.ibps.base.web.util;

import cn.hutool.core.util.ReUtil;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.FieldLogic;
import com.lc.ibps.api.base.query.FieldRelation;
import com.lc.ibps.api.base.query.FieldSort;
import com.lc.ibps.api.base.query.QueryField;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.api.base.query.WhereClause;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.datasource.util.DbUtil;
import com.lc.ibps.base.db.model.DefaultFieldLogic;
import com.lc.ibps.base.db.model.DefaultQueryField;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.db.mybatis.domain.DefaultFieldSort;
import com.lc.ibps.base.db.mybatis.domain.DefaultPage;
import com.lc.ibps.base.db.util.DbQueryUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 分页和查询封装的过滤器的util
 * 
 */
public class QueryUtil {
	
	private static Logger logger = LoggerFactory.getLogger(QueryUtil.class);

	/**
	 * 
	 * 描述： Json转为QueryFilter
	 * 
	 * @param jsonFilter
	 * @return
	 */
	public static QueryFilter jsonString2QueryFilter(String jsonFilter) {
		DefaultQueryFilter filter = new DefaultQueryFilter();
		// {"page":{page:1,limit:10},"queryFields":[{"field":"name","param":"name","op":"eq","value":"test"}],"params":{"id":"12345"},"fieldSorts":[{"field":"created","fixedOrder":"true","ruleType":"string","ruleTypeEnum":"case_insensitive","sortOrderEnum":"asc"},{"field":"merchant_id","fixedOrder":"false","ruleType":"incrementing","ruleTypeEnum":"case_insensitive","sortOrderEnum":"asc"}]}
		logger.debug("==============>" + jsonFilter);
		Map<String, Object> filterMap = JacksonUtil.toMap(jsonFilter);

		// 如果有分页对象，转成分页对象
		if(filterMap.containsKey("page")){
			Object page = filterMap.get("page");
			// When "page" is absent or is not an object, the filter has no page at all.
			if(page instanceof Map) {
				Map<String, Integer> pageMap = (Map<String, Integer>) filterMap.get("page");
				Integer pageNo = pageMap.get("page");
				Integer rows = pageMap.get("limit");
				DefaultPage defaultPage = new DefaultPage();
				// A missing, zero or negative page or limit leaves the DefaultPage with its own
				// defaults, but a page object is still set.
				if (pageNo != null && rows != null && pageNo > 0 && rows > 0) {
					defaultPage.setPage(pageNo);
					defaultPage.setLimit(rows);
				}
				filter.setPage(defaultPage);
			} else {
				filter.setPage(null);
			}
		} else {
			filter.setPage(null);
		}
		
		// fieldsLogic
		DefaultFieldLogic fieldLogic = new DefaultFieldLogic();
		if(filterMap.containsKey("queryFields")){
			Object query = filterMap.get("queryFields");
			if(query instanceof List) {
				List<Map<String, Object>> queryList = (List<Map<String, Object>>) query;
				for (Map<String, Object> queryMap : queryList) {
					// Each entry needs "field", "param" and "op". If any of them is missing,
					// toString throws a NullPointerException, and "value" is passed through as an
					// Object.
					fieldLogic.getWhereClauses().add(new DefaultQueryField(queryMap.get("field").toString(),queryMap.get("param").toString(),QueryOP.getByOP(queryMap.get("op").toString()),queryMap.get("value")));
				}
			}
		}
		filter.setFieldLogic(fieldLogic);
		
		// params
		if(filterMap.containsKey("params")){
			// "params" must be a JSON object, or the cast fails.
			Map<String, Object> params = (Map<String, Object>) filterMap.get("params");
			if(BeanUtils.isNotEmpty(params)){
				filter.addParamsFilter(params);
			}
		}
		
		// field sort
		if(filterMap.containsKey("fieldSorts")){
			Object field = filterMap.get("fieldSorts");
			// The sort list is serialised back to JSON so that DefaultFieldSort's own array parser
			// builds the FieldSort objects.
			List<FieldSort> fieldSortList = DefaultFieldSort.fromJsonArray(JacksonUtil.toJsonString(field));
			if(BeanUtils.isNotEmpty(fieldSortList)){
				filter.setFieldSortList(fieldSortList);
			}
		}
			
		return filter;
	}

	/**
	 * 
	 * 描述：QueryFilter 转 Json
	 * 
	 * @param filter
	 * @return
	 */
	public static String queryFilter2JsonString(QueryFilter filter) {

		Map<String, Object> data = new HashMap<String, Object>();

		// 获取分页
		Page page = filter.getPage();
		// Each section is written only when it is non-empty, so a filter without a page produces
		// no "page" key.
		if (BeanUtils.isNotEmpty(page)) {
			Map<String, Object> pageMap = new HashMap<String, Object>();
			pageMap.put("page", page.getPageNo());
			pageMap.put("limit", page.getPageSize());
			data.put("page", pageMap);
		}

		// 获取条件
		FieldLogic fieldLogic = filter.getFieldLogic();
		if (BeanUtils.isNotEmpty(fieldLogic)) {

			List<WhereClause> whereClauses = fieldLogic.getWhereClauses();
			QueryField queryField = null;
			Map<String, Object> query = null;
			List<Map<String, Object>> queryFields = new ArrayList<Map<String, Object>>();
			for (WhereClause whereClause : whereClauses) {
				// Every where clause is cast to QueryField, so a nested clause of another kind
				// throws a ClassCastException.
				queryField = (QueryField) whereClause;
				query = new HashMap<String, Object>();
				query.put("field", queryField.getField());
				query.put("param", queryField.getParam());
				query.put("op", queryField.getCompare().op());
				query.put("value", queryField.getValue());
				queryFields.add(query);
			}
			data.put("queryFields", queryFields);
		}

		// 获取参数
		Map<String, Object> params = filter.getOriginParams();
		if (BeanUtils.isNotEmpty(params)) {
			data.put("params", params);
		}

		// 获取排序FieldSort
		List<FieldSort> fieldSortList = filter.getFieldSortList();
		if (BeanUtils.isNotEmpty(fieldSortList)) {
			data.put("fieldSorts", fieldSortList);
		}
		
		logger.debug("==============>" + JacksonUtil.toJsonString(data));

		return JacksonUtil.toJsonString(data);
	}

	/**
	 * 
	 * 描述：Json转为分页对象
	 * 
	 * @param jsonPage
	 * @return
	 */
	public static Page jsonString2Page(String jsonPage) {
		if (StringUtil.isNotBlank(jsonPage)) {
			logger.debug("==============>" + jsonPage);
			Map<String, Object> pageMap = JacksonUtil.toMap(jsonPage);

			// A missing "page" or "limit" counts as 0. For example, {"page":2} gives rows 0 and
			// leaves the default page, and a non-numeric value throws a NumberFormatException.
			Integer pageNo = Integer.valueOf((pageMap.get("page") == null ? 0 : pageMap.get("page")).toString());
			Integer rows = Integer.valueOf((pageMap.get("limit") == null ? 0 : pageMap.get("limit")).toString());
			DefaultPage defaultPage = new DefaultPage();
			if (pageNo > 0 && rows > 0) {
				defaultPage.setPage(pageNo);
				defaultPage.setLimit(rows);
			}
			return defaultPage;
		}
		// Blank input gives null rather than a default page.
		return null;
	}

	/**
	 * 
	 * 描述： Page转为Json
	 * 
	 * @param page
	 * @return
	 */
	public static String page2JsonString(Page page) {
		if (BeanUtils.isNotEmpty(page)) {
			Map<String, Integer> pageMap = new HashMap<String, Integer>();
			pageMap.put("page", page.getPageNo());
			pageMap.put("limit", page.getPageSize());
			return JacksonUtil.toJsonString(pageMap);
		}
		return null;
	}

	/**
	 * 根据请求中以Q^开头的参数构建AND条件
	 * @param request
	 * @return
	 */
	public static FieldLogic getFieldLogic(HttpServletRequest request) {
		FieldLogic fieldLogic = new DefaultFieldLogic(FieldRelation.AND);
		addWhereClauses(request, fieldLogic);
		return fieldLogic;
	}
	
	/**
	 * Same as getFieldLogic, except that the clauses are joined with OR.
	 */
	public static FieldLogic getFieldLogicByOr(HttpServletRequest request) {
		FieldLogic fieldLogic = new DefaultFieldLogic(FieldRelation.OR);
		addWhereClauses(request, fieldLogic);
		return fieldLogic;
	}

	/**
	 * Parameter keys have the form Q^field^type, or Q^field^type^format. For example,
	 * Q^NAME_^SL=ab adds a clause on NAME_ of type SL with value "ab".
	 */
	private static void addWhereClauses(HttpServletRequest request,
			FieldLogic fieldLogic) {
		String dbtype = DbUtil.getCurDBtype();
		Enumeration<?> params = request.getParameterNames();
		while (params.hasMoreElements()) {
			String key = params.nextElement().toString();
			// Other parameters, as well as blank values, are ignored.
			if (!key.startsWith("Q^")) {
				continue;
			}
			String value = request.getParameter(key);

			if (StringUtil.isBlank(value)) {
				continue;
			}
			String[] aryParaKey = key.split("\\^");
			// A key with fewer than three parts has no type and is skipped.
			if (aryParaKey.length < 3) {
				continue;
			}
			String field = aryParaKey[1];
			String type = aryParaKey[2];
			String datafmt = "";
			// A format part is used only for the date types D, DL and DG, and only when the key
			// has exactly four parts.
			if (aryParaKey.length == 4) {
				if (("D".equals(type)) || ("DL".equals(type))) {
					datafmt = aryParaKey[3];
				} else if ("DG".equals(type)) {
					datafmt = aryParaKey[3];
				}
			}
			// Only the string types S, SL, SLR and SLL have their values filtered.
			if ("S".equals(type) ||
					"SL".equals(type) ||
					"SLR".equals(type) ||
					"SLL".equals(type)) {
				//check special characters
				boolean specialEnable = Boolean.valueOf(AppUtil.getProperty("special.enable", "true"));
				// Filtering is on unless special.enable is set to false. The character class
				// pattern can be overridden through expression.special.
				if(specialEnable) {
					String special = AppUtil.getProperty("expression.special", "[`~!#$^&*|\\[\\]'+<>=?!/\\\\]");
					boolean specialException = Boolean.valueOf(AppUtil.getProperty("expression.special.exception", "false"));
					boolean has = ReUtil.contains(special, value);
					// When expression.special.exception is true, any matching character rejects
					// the whole query. Otherwise the matching characters are removed.
					if(has && specialException) {
						throw new BaseException("查询条件不允许使用特殊字符");
					}
					logger.warn("查询条件自动过滤特殊字符==========>.");
					logger.warn("<========原参数{}.", value);
					value = ReUtil.delAll(special, value);
					logger.warn("<========新参数{}.", value);
				}
				//escape like characters
				boolean escapeEnable = Boolean.valueOf(AppUtil.getProperty("escape.enable", "false"));
				// Escaping is off by default. It runs after stripping, because the default pattern
				// includes the backslash and would otherwise remove the escape characters.
				if(escapeEnable) {
					logger.warn("查询条件自动转义特殊字符=========>.");
					logger.warn("<==========原参数{}.", value);
					value = ReUtil.escape(value);
					logger.warn("<==========新参数{}.", value);
				}
			} 
			// DbQueryUtil maps the type to the column expression, the comparison and the converted
			// value, and the database type is passed along with them.
			fieldLogic.getWhereClauses().add(
					new DefaultQueryField(field, DbQueryUtil.getField(type,
							field), DbQueryUtil.getCompare(type),
							DbQueryUtil.getObjValue(type, value, datafmt),
							dbtype, type));
		}
	}
}
