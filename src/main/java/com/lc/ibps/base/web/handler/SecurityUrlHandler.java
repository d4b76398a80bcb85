/*
 * Answers whether a URL may be reached anonymously by testing it against two injected RegMatchers
 * beans, anonymousUrls for general access and apiAnymUrls for API access; each result is just
 * isContainUrl's answer.
 */
package com.lc.ibps.base.web.handler;

import com.lc.ibps.base.web.util.RegMatchers;

import javax.annotation.Resource;

/**
 * 安全检查URL处理器
 * 当前主要处理匿名访问<br>
 */
public class SecurityUrlHandler {
	@Resource(name = "anonymousUrls")
	private RegMatchers anonymousUrls;
	@Resource(name = "apiAnymUrls")
	private RegMatchers apiAnymUrls;

	public boolean isAnonymousAccess(String url) {
		if (anonymousUrls.isContainUrl(url)) {
			return true;
		}
		return false;
	}

	/**
	 * API匿名访问，安全策略，不认证，签名认证
	 * @param url
	 * @return
	 */
	public boolean isApiAnymAccess(String url) {
		if (apiAnymUrls.isContainUrl(url)){
			return true;
		}
		return false;
	}
}
