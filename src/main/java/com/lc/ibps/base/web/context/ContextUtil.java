/*
 * Gives static access to the user, organisation, position, tenant, token, client, IP, locale and
 * id values held by a CurrentContext bean, so code without injection can read and set them. init
 * fetches the CurrentContext through AppUtil and stores this instance in a static field, and
 * setCurrentContext does the same with a supplied context. Every static accessor reads through
 * that field, so one of the two must run first. getContext gathers the values into a ContextModel,
 * and the Id and Name helpers turn an absent org or position into an empty string.
 */
package com.lc.ibps.base.web.context;

import com.lc.ibps.api.base.context.CurrentContext;
import com.lc.ibps.api.base.model.PartyEntity;
import com.lc.ibps.api.base.model.User;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.framework.persistence.entity.ContextModel;

import java.util.Locale;

import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.stereotype.Service;

/**
 * Context常用的辅助函数。
 */
@Service
public class ContextUtil {
	/**
	 * Static handle used by every static method; it stays null until init or setCurrentContext
	 * runs, and any static call before that throws NullPointerException.
	 */
	private static ContextUtil contextUtil;
	private CurrentContext currentContext;

	@Bean(initMethod = "init")
	public ContextUtil init() {
		currentContext = AppUtil.getBean(CurrentContext.class);

		// A missing CurrentContext only logs a warning and the instance is still published, so
		// later static calls fail on the null context rather than here.
		if (BeanUtils.isEmpty(currentContext)) {
			LoggerFactory.getLogger(this.getClass()).warn("CurrentContext is null.");
		}
		contextUtil = this;
		return this;
	}

	/**
	 * Wires a supplied context without going through AppUtil and publishes this instance as init
	 * does, replacing any instance stored earlier.
	 */
	public void setCurrentContext(CurrentContext _currentContext) {
		this.currentContext = _currentContext;
		contextUtil = this;
	}


	public static String getCurrentUserIp() {
		return contextUtil.currentContext.getCurrentUserIp();
	}

	public static String getCurrentAccessToken() {
		return contextUtil.currentContext.getCurrentAccessToken();
	}

	public static String getCurrentClientId() {
		return contextUtil.currentContext.getCurrentClientId();
	}

	/**
	 * 获取当前登录用户。
	 *
	 * @return
	 */
	public static User getCurrentUser() {
		return contextUtil.currentContext.getCurrentUser();
	}

	/**
	 * 获取当前用户ID。
	 *
	 * @return
	 */
	public static String getCurrentUserId() {
		return contextUtil.currentContext.getCurrentUserId();
	}

	/**
	 * 获取当前登录用户账号。
	 *
	 * @return
	 */
	public static String getCurrentUserAccount() {
		return contextUtil.currentContext.getCurrentUserAccount();
	}

	/**
	 * 获取当前登录用户全名。
	 *
	 * @return
	 */
	public static String getCurrentUserFullName() {
		return contextUtil.currentContext.getCurrentUserFullName();
	}

	/**
	 * 判断是否是当前超级管理员。
	 *
	 * @return
	 */
	public static boolean isSuper() {
		// Returns false when no user is set instead of calling isSuper on a null user.
		return null == contextUtil.currentContext.getCurrentUser() ? false : contextUtil.currentContext.getCurrentUser().isSuper();
	}

	/**
	 * 获取当前组织。
	 * <p>
	 * 如果当前登录用户没有单位，那么当前单位为null。
	 * </p>
	 *
	 * @return
	 */
	public static PartyEntity getCurrentOrg() {
		// Whatever CurrentContext returns here, including null for a user without a unit, is what
		// the Id and Name helpers below test.
		return contextUtil.currentContext.getCurrentOrg();
	}

	/**
	 * 获取当前组织ID。
	 *
	 * @return
	 */
	public static String getCurrentOrgId() {
		// The org and position Id and Name helpers return "" rather than null when nothing is set,
		// so getContext can store the value without a null check.
		PartyEntity partyEntity = getCurrentOrg();
		if (BeanUtils.isEmpty(partyEntity)) {
			return "";
		}
		return partyEntity.getId();
	}

	/**
	 * 获取当前组织/部门名称
	 *
	 * @return
	 */
	public static String getCurrentOrgName() {
		PartyEntity partyEntity = getCurrentOrg();
		if (BeanUtils.isEmpty(partyEntity)) {
			return "";
		}
		return partyEntity.getName();
	}

	/**
	 * 获取当前岗位。
	 * <p>
	 * 如果当前登录用户没有岗位，那么当前岗位为null。
	 * </p>
	 *
	 * @return
	 */
	public static PartyEntity getCurrentPosition() {
		return contextUtil.currentContext.getCurrentPosition();
	}

	/**
	 * 获取当前岗位ID。
	 *
	 * @return
	 */
	public static String getCurrentPositionId() {
		PartyEntity partyEntity = getCurrentPosition();
		if (BeanUtils.isEmpty(partyEntity)) {
			return "";
		}
		return partyEntity.getId();
	}

	/**
	 * 获取当前岗位名称。
	 *
	 * @return
	 */
	public static String getCurrentPositionName() {
		PartyEntity partyEntity = getCurrentPosition();
		if (BeanUtils.isEmpty(partyEntity)) {
			return "";
		}
		return partyEntity.getName();
	}

	/**
	 * 获取当前语言环境。
	 *
	 * @return
	 */
	public static Locale getLocale() {
		return contextUtil.currentContext.getLocale();
	}

	/**
	 * 设置当前用户信息。
	 *
	 * @param user
	 */
	public static void setCurrentUser(User user) {
		contextUtil.currentContext.setCurrentUser(user);
	}

	/**
	 * 设置当前登录ip。
	 *
	 * @param ip
	 */
	public static void setCurrentUserIp(String ip) {
		contextUtil.currentContext.setCurrentUserIp(ip);
	}

	public static String getCurrentTenantId() {
		return contextUtil.currentContext.getCurrentTenantId();
	}

	public static void setCurrentTenantId(String tenantId) {
		contextUtil.currentContext.setCurrentTenantId(tenantId);
	}

	public static String getCurrentTenantIds() {
		return contextUtil.currentContext.getCurrentTenantIds();
	}

	public static void setCurrentTenantIds(String tenantIds) {
		contextUtil.currentContext.setCurrentTenantIds(tenantIds);
	}

	/**
	 * ACCESS TOKEN
	 *
	 * @param accessToken
	 */
	public static void setCurrentAccessToken(String accessToken) {
		contextUtil.currentContext.setCurrentAccessToken(accessToken);
	}

	/**
	 * 客户端ID
	 *
	 * @param clientId
	 */
	public static void setCurrentClientId(String clientId) {
		contextUtil.currentContext.setCurrentClientId(clientId);
	}

	/**
	 * 设置当前组织。
	 *
	 * @param org
	 */
	public static void setCurrentOrg(PartyEntity org) {
		contextUtil.currentContext.setCurrentOrg(org);
	}

	/**
	 * 设置当前岗位。
	 *
	 * @param position
	 */
	public static void setCurrentPosition(PartyEntity position) {
		contextUtil.currentContext.setCurrentPosition(position);
	}

	/**
	 * 设置当前语言环境。
	 *
	 * @param locale
	 */
	public static void setLocale(Locale locale) {
		contextUtil.currentContext.setLocale(locale);
	}

	/**
	 * 获得当前风格。
	 *
	 * @return
	 */
	public static String getCurrentStyle() {
		// Read from the ui.style configuration property rather than from the context, so none of
		// the setters in this class affect it.
		return AppUtil.getProperty("ui.style");
	}

	public static void setId(String id) {
		contextUtil.currentContext.setId(id);
	}

	public static String getId() {
		return contextUtil.currentContext.getId();
	}

	/**
	 * Clear当前语言环境。
	 */
	public static void clearLocale() {
		contextUtil.currentContext.clearLocale();
	}

	/**
	 * cleanLocale and clearLocale call different CurrentContext methods, while clearAll and
	 * cleanAll below both call cleanAll.
	 */
	public static void cleanLocale() {
		contextUtil.currentContext.cleanLocale();
	}

	/**
	 * Clear当前用户信息。
	 */
	public static void clearCurrentUser() {
		contextUtil.currentContext.clearCurrentUser();
	}

	/**
	 * 清除所有信息。
	 */
	public static void clearAll() {
		contextUtil.currentContext.cleanAll();
	}

	/**
	 * 清除所有信息。
	 */
	public static void cleanAll() {
		contextUtil.currentContext.cleanAll();
	}

	/**
	 * 重新初始化当前环境。
	 */
	public static void renew() {
		contextUtil.currentContext.renew();
	}

	/**
	 * Snapshot built by calling the getters above in turn, so it holds the values current at call
	 * time; the user name field gets the account, not the full name.
	 */
	public static ContextModel getContext() {
		ContextModel context = new ContextModel();
		context.setSpanId(getId());
		context.setAccessToken(getCurrentAccessToken());
		context.setIp(getCurrentUserIp());
		context.setUserId(getCurrentUserId());
		context.setUserName(getCurrentUserAccount());
		context.setOrgId(getCurrentOrgId());
		context.setPositionId(getCurrentPositionId());
		context.setSuperUser(isSuper());
		context.setTenantId(getCurrentTenantId());
		context.setTenantIds(getCurrentTenantIds());
		return context;
	}
}
