/*
 * Holds the current user, organization, position, IP, tenant ids, access token, context id and
 * locale in separate static ThreadLocal slots shared by all instances in the thread. Getters read
 * their slot first. Org, position, IP and tenant ids then look in the bean named iCache under a
 * key built from the current account, and user, org and position finally ask the abstract update
 * methods. Setters store the value as given, null included, and most also hand it to an abstract
 * cache method. The free-form variable methods do nothing here.
 */
package com.lc.ibps.base.web.context;

import com.lc.ibps.api.base.cache.CacheKey;
import com.lc.ibps.api.base.cache.ICache;
import com.lc.ibps.api.base.cache.ICacheKeyGenerator;
import com.lc.ibps.api.base.context.CurrentContext;
import com.lc.ibps.api.base.model.PartyEntity;
import com.lc.ibps.api.base.model.User;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

import java.util.Locale;

/**
 *所有spring容器管理的上下文接口的实现类。
 * <pre> 
 * 说明：获取当前用户的上下文，此Context(上下文 ) 只在同一个线程中共享
 * 基于以上的说明:ThreadLocal和线程池不要一块应用，但有时无法避免，则会存在上下文传递的问题，故此一起处理。
 * 总结：不要使用ThreadLocal和线程池
 * 
 * 但如果实在无法避免使用了，那么需要将上下文中的用户当前的上下文信息，在线程池使用前重置进去 context.renew()
 * </pre>
 */
public abstract  class AbstractCurrentContext implements CurrentContext{
	
	/** 本地设置用户登录的地区语言session */
	protected static final ThreadLocal<Locale> currentLocale = new ThreadLocal<Locale>();
	
	/** 本地设置用户登录的session */
	protected static final ThreadLocal<User> currentUser = new ThreadLocal<User>();
	
	/** 本地设置用户IP */
	protected static final ThreadLocal<String> currentUserIp = new ThreadLocal<String>();
	
	/** 本地设置租户标识信息 */
	protected static final ThreadLocal<String> currentTenantId = new ThreadLocal<String>();
	
	/** 本地设置租户ids标识 */
	protected static final ThreadLocal<String> currentTenantIds = new ThreadLocal<String>();
	
	/** 本地设置访问口令 */
	protected static final ThreadLocal<String> currentAccessToken = new ThreadLocal<String>();
	
	/** 本地设置登录用户所在组织的session */
	protected static final ThreadLocal<PartyEntity> currentOrg = new ThreadLocal<PartyEntity>();
	
	/** 本地设置登录用户岗位的session */
	protected static final ThreadLocal<PartyEntity> currentPosition = new ThreadLocal<PartyEntity>();
	
	
	/** 本地设置上下文标识 */
	protected static final ThreadLocal<String> currentId = new ThreadLocal<String>();
	
	/**
	 * 获取当前地区设置
	 *
	 * @return Locale 定制
	 */
	@Override
	public Locale getLocale() {
		// With no locale set, zh_CN is stored and then read back from the slot, so the returned
		// object is the one now held for this thread.
		if (currentLocale.get() != null) {
			return currentLocale.get();
		}
		Locale l= new Locale("zh", "CN");
		setLocale(l);
		return currentLocale.get();
	}

	@Override
	public  String getCurrentUserId(){
		User user = getCurrentUser();
		if (user == null)
			return null;
		return user.getUserId();
	}

	/**
	 * 是否为超级管理员
	 */
	public boolean isSuper(){
		User user = getCurrentUser();
		if (user == null)
			return false;
		return user.isSuper();
	}
	
	/**
	 * 获取当前访问的认证口令
	 */
	@Override
	public String getCurrentAccessToken(){
		// Only the thread slot is read; the token has no cache fallback, so a new or pooled thread
		// sees null unless it was set in that thread.
		return currentAccessToken.get();
	}
	
	@Override
	public  String getCurrentUserAccount(){
		User user = getCurrentUser();
		if (user == null)
			return null;
		return user.getAccount();
	}
	
	@Override
	public  String getCurrentUserFullName(){
		User user = getCurrentUser();
		if (user == null)
			return null;
		return user.getFullname();
	}
	/**
	 * 是否已经登录用户，即session中存在user
	 *
	 * @return 如果登录返回User，否则返回空
	 */
	@Override
	public  User getCurrentUser(){
		if (currentUser.get() != null){
			return currentUser.get();
		}
		// The user has no cache step here; a miss in the slot goes straight to the subclass
		// loader.
		return updateCurrentUser();
	}

	/**
	 * 更新当前的用户,如果缓存中不存在的情况下。
	 * 
	 * @return User 用户信息
	 */
	protected abstract User updateCurrentUser();

	/**
	 * 设置当前的用户
	 *
	 * @param user
	 *            需要设置的用户对象
	 */
	@Override
	public void setCurrentUser(User user){
		// The slot is set before the empty check, so passing null clears the user for this thread.
		// The cache call is skipped for empty users.
		currentUser.set(user);
		if(BeanUtils.isEmpty(user)) return;
		cacheCurrentUser(user);
	}
	
	/**
	 * 缓存用户，将用户放置于缓存中
	 * 
	 * @param user 用户信息
	 */
	protected abstract  void cacheCurrentUser(User user) ;

	/**
	 * 清除当前的语言环境
	 */
	@Override
	public void clearLocale() {
		currentLocale.remove();
	}

	/**
	 * 设置当前的语言环境
	 */
	@Override
	public void setLocale(Locale local) {
		currentLocale.set(local);
	}

	/**
	 * 获取当前用户岗位
	 *
	 * @return PartyEntity 岗位信息
	 */
	@Override
	public PartyEntity getCurrentPosition() {
		if (currentPosition.get() != null){
			return currentPosition.get();
		}
		ICache<?>  iCache = (ICache<?>) AppUtil.getBean("iCache");
		ICacheKeyGenerator cacheKeyGenerator = AppUtil.getBean(ICacheKeyGenerator.class);
		// The account is concatenated as is, for example "current.position:admin", or
		// "current.position:null" when no user resolves. A cache hit is returned without being
		// stored in the slot.
		CacheKey cacheKeyVo = cacheKeyGenerator.generate("current.position:"+ getCurrentUserAccount());
		String userKey = cacheKeyVo.getDefKey();
		if(iCache.containKey(userKey)){
			return (PartyEntity)iCache.getByKey(userKey);
		}
		return updateCurrentPosition();
	}
	
	/**
	 * 更新用户当前的岗位，当所在缓存中没有的时候。
	 */
	protected abstract PartyEntity updateCurrentPosition();
	/**
	 * 设置当前的用户岗位
	 * 
	 * @param position
	 *            需要设置的用户岗位
	 */
	@Override
	public void setCurrentPosition(PartyEntity position) {
		// As with the user, null clears the slot and only non-empty positions are cached.
		currentPosition.set(position);
		if(BeanUtils.isEmpty(position)) return;
		cacheCurrentPosition(position);
	}

	/**
	 * 缓存岗位
	 * @param position 岗位
	 */
	protected abstract void cacheCurrentPosition(PartyEntity position);
	/**
	 * 获取当前用户组织对象
	 *
	 * @return Organization 组织信息
	 */
	@Override
	public PartyEntity getCurrentOrg() {
		if (currentOrg.get() != null){
			return currentOrg.get();
		}
		ICache<?>  iCache = (ICache<?>) AppUtil.getBean("iCache");
		ICacheKeyGenerator cacheKeyGenerator = AppUtil.getBean(ICacheKeyGenerator.class);
		// Uses the same key scheme as the position, with the prefix current.org:. A miss in both
		// the slot and the cache falls to updateCurrentOrg.
		CacheKey cacheKeyVo = cacheKeyGenerator.generate("current.org:"+ getCurrentUserAccount());
		String userKey = cacheKeyVo.getDefKey();
		if(iCache.containKey(userKey)){
			return (PartyEntity)iCache.getByKey(userKey);
		}
		return updateCurrentOrg();
	}

	/**
	 * 更新组织对象，当缓存没有的时候进行加载
	 * 
	 * @return PartyEntity
	 */
	protected abstract PartyEntity updateCurrentOrg();
	
	/**
	 * 设置当前用户组织对象
	 *
	 * @param org
	 *            需要设置的组织信息。
	 */
	@Override
	public void setCurrentOrg(PartyEntity org) {
		// As with the user, null clears the slot and only non-empty orgs are cached.
		currentOrg.set(org);
		if(BeanUtils.isEmpty(org)) return;
		cacheCurrentOrg(org);
	}
	
	/**
	 * 缓存组织，将组织存放到缓存中 
	 */
	protected abstract void cacheCurrentOrg(PartyEntity org);

	/**
	 * 清除当前用户相关的上下文信息
	 */
	@Override
	public void clearCurrentUser() {
		// Removes every slot except the locale.
		currentUser.remove();
		currentOrg.remove();
		currentPosition.remove();
		currentUserIp.remove();
		currentTenantId.remove();
		currentTenantIds.remove();
		currentAccessToken.remove();
		currentId.remove();
	}

	/**
	 * 获取当前使用者的IP地址
	 *
	 * @return String
	 */
	@Override
	public String getCurrentUserIp() {
		// The order differs from the other cache-backed getters: a resolved user's own IP is
		// returned before the cache is consulted, even when that IP is null.
		if (currentUserIp.get() != null)
			return currentUserIp.get();
		//当前线程不存在ip,则从当前用户中获取
		if (BeanUtils.isNotEmpty(getCurrentUser())) {
			return ((AbstractPo)getCurrentUser()).getIp();
		}
		ICache<String>  iCache = (ICache<String>) AppUtil.getBean("iCache");
		ICacheKeyGenerator cacheKeyGenerator = AppUtil.getBean(ICacheKeyGenerator.class);
		CacheKey cacheKeyVo = cacheKeyGenerator.generate("current.ip:"+ getCurrentUserAccount());
		String userKey = cacheKeyVo.getDefKey();
		if(iCache.containKey(userKey)){
			return iCache.getByKey(userKey);
		}
		if (BeanUtils.isNotEmpty(getCurrentUser())) {
			String ip = ((AbstractPo)getCurrentUser()).getIp();
			setCurrentUserIp(ip);
			return ip;
		}
		return null;
	}
	
	protected abstract void cacheCurrentUserIp(String ip);

	/**
	 * 设置当前的用户IP
	 *
	 * @param ip
	 *            需要设置用户的来源IP地址。
	 */
	@Override
	public void setCurrentUserIp(String ip) {
		// Null is stored and passed to cacheCurrentUserIp as given. When a user resolves, the IP
		// is also copied onto it, which requires the user to be an AbstractPo.
		currentUserIp.set(ip);
		if (BeanUtils.isNotEmpty(getCurrentUser())) {
			((AbstractPo)getCurrentUser()).setIp(ip);
		}
		cacheCurrentUserIp(ip);
	}
	
	
	/**
	 * 设置当前的用户分配访问口令
	 *
	 * @param accessToken
	 *            需要设置的访问口令。
	 */
	@Override
	public void setCurrentAccessToken(String accessToken) {
		// The token is kept only in this thread's slot, with no cache call.
		currentAccessToken.set(accessToken);
	}

	/**
	 * 获取当前用户所依赖的租户Id
	 *
	 * @return String 用户租户ID
	 */
	@Override
	public String getCurrentTenantId() {
		if (currentTenantId.get() != null) {
			return currentTenantId.get();
		}
		ICache<String>  iCache = (ICache<String>) AppUtil.getBean("iCache");
		ICacheKeyGenerator cacheKeyGenerator = AppUtil.getBean(ICacheKeyGenerator.class);
		// With no slot value, the key is current.tenant.id: plus the account, for example
		// current.tenant.id:admin. A cache miss returns null with no loader.
		CacheKey cacheKeyVo = cacheKeyGenerator.generate("current.tenant.id:"+ getCurrentUserAccount());
		String userKey = cacheKeyVo.getDefKey();
		if(iCache.containKey(userKey)){
			return iCache.getByKey(userKey);
		}
		return null;
	}

	/**
	 * 设置当前登录用户所依赖的租户Id
	 *
	 * @param tenantId
	 *            所依赖的租户Id
	 */
	@Override
	public void setCurrentTenantId(String tenantId) {
		// Unlike the user, org and position setters, a null tenant id is still passed to the cache
		// method; setCurrentTenantIds behaves the same way.
		currentTenantId.set(tenantId);
		cacheCurrentTenantId(tenantId);
	}

	/**
	 * 设置租户Id至缓存中
	 * @param tenantId
	 */
	protected abstract void cacheCurrentTenantId(String tenantId);
	
	/**
	 * 获取当前用户所依赖的租户ids
	 *
	 * @return String 用户租户IDs
	 */
	@Override
	public String getCurrentTenantIds(){
		if (currentTenantIds.get() != null) {
			return currentTenantIds.get();
		}
		ICache<String>  iCache = (ICache<String>) AppUtil.getBean("iCache");
		ICacheKeyGenerator cacheKeyGenerator = AppUtil.getBean(ICacheKeyGenerator.class);
		CacheKey cacheKeyVo = cacheKeyGenerator.generate("current.tenant.ids:"+ getCurrentUserAccount());
		String userKey = cacheKeyVo.getDefKey();
		if(iCache.containKey(userKey)){
			return iCache.getByKey(userKey);
		}
		return null;
	}
	
	/**
	 * 设置当前登录用户所依赖的租户Ids
	 *
	 * @param tenantIds
	 *            所依赖的租户Ids
	 */
	@Override
	public void setCurrentTenantIds(String tenantIds) {
		currentTenantIds.set(tenantIds);
		cacheCurrentTenantIds(tenantIds);
	}
	
	/**
	 * 设置租户Ids至缓存中
	 * @param tenantIds
	 */
	protected abstract void cacheCurrentTenantIds(String tenantIds);
	
	/**
	 * 更新当前的上下文信息，避免上下文传递出现的问题。
	 */
	@Override
	public void renew(){
		// Each getter resolves its value from the slot, the cache or the loader, and the setter
		// writes it back and re-caches it. A null result clears that slot. Org and position are
		// resolved before the user is stored, so their account-based keys come from
		// getCurrentUser, which may call updateCurrentUser. The locale and context id are not
		// re-set.
		setCurrentOrg(getCurrentOrg());
		setCurrentPosition(getCurrentPosition());
		setCurrentUser(getCurrentUser());
		setCurrentUserIp(getCurrentUserIp());
		setCurrentTenantId(getCurrentTenantId());
		setCurrentTenantIds(getCurrentTenantIds());
		setCurrentAccessToken(getCurrentAccessToken());
	}

	@Override
	public String getId() {
		// The context id lives only in its slot; it is null until setId runs in this thread.
		return currentId.get();
	}

	@Override
	public void setId(String id) {
		currentId.set(id);
	}
	
	/**
	 * 
	 * 说明：清除当前上下文中的所有信息。
	 */
	@Override
	public void cleanAll(){
		// Removes all nine slots, including the locale.
		currentLocale.remove();
		currentUser.remove();
		currentOrg.remove();
		currentPosition.remove();
		currentUserIp.remove();
		currentTenantId.remove();
		currentTenantIds.remove();
		currentAccessToken.remove();
		currentId.remove();
	}
	
	/**
	 * 
	 * 说明：清除当前上下文中的和语言有关的信息。
	 */
	@Override
	public void cleanLocale(){
		currentLocale.remove();
	}

	/**
	 * 获取内存对象
	 * 
	 * @param key
	 */
	public Object getVar(String key) {
		// Variables are not supported by this class: getVar always returns null, and addVar and
		// cleanVar do nothing.
		return null;
	}

	/**
	 * 添加内存对象
	 * 
	 * @param key
	 * @param val
	 */
	public void addVar(String key, Object val) {
	}

	/**
	 * 移除内存对象
	 * 
	 * @param key
	 */
	public void cleanVar(String key) {
	}

}
