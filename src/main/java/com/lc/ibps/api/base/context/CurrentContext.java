/*
 * Declares get and set pairs for the caller's locale, user, organization, position, client IP,
 * access token, client id, an id, and a single and a combined tenant id. User id, account and full
 * name can only be read here, with no setters of their own. Only the user and the locale have
 * dedicated clear methods, two of them for the locale. renew and cleanAll take no arguments.
 */
package com.lc.ibps.api.base.context;

import com.lc.ibps.api.base.model.PartyEntity;
import com.lc.ibps.api.base.model.User;

import java.util.Locale;

/**
 * 当前上下文
 */
public interface CurrentContext {

	Locale getLocale();

	void setLocale(Locale locale);

	void clearLocale();

	void cleanLocale();

	User getCurrentUser();

	void setCurrentUser(User user);

	void clearCurrentUser();

	String getCurrentUserId();

	String getCurrentUserAccount();

	String getCurrentUserFullName();

	PartyEntity getCurrentOrg();

	void setCurrentOrg(PartyEntity org);

	PartyEntity getCurrentPosition();

	void setCurrentPosition(PartyEntity position);

	String getCurrentUserIp();

	void setCurrentUserIp(String ip);

	String getCurrentAccessToken();

	void setCurrentAccessToken(String accessToken);

	String getCurrentClientId();

	void setCurrentClientId(String clientId);

	String getId();

	void setId(String id);

	String getCurrentTenantId();

	void setCurrentTenantId(String tenantId);

	String getCurrentTenantIds();

	void setCurrentTenantIds(String tenantIds);

	void renew();

	void cleanAll();
}
