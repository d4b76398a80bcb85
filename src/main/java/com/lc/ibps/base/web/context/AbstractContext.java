/*
 * Keeps the current user, organization, position, IP, tenant ids, access token, client id, context
 * id, locale and free-form variables in one per-thread map, falling back to a shared cache and
 * then to subclass loaders. Getters read the thread map first. For org, position, IP and tenant
 * ids they then look in the bean named iCache under a key built from the current account, and for
 * user, org and position they finally call the abstract update method. Setters ignore empty input,
 * write the thread map and, for most values, call the matching abstract cache method, so the
 * subclass decides how values outlive the thread.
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
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 通用上下文抽象类
 */
public abstract class AbstractContext implements CurrentContext {
    private static final Logger logger =LoggerFactory.getLogger(AbstractContext.class);

    /**
     * One map per thread holds every context value under a "context.*" key. A child or pooled
     * thread starts with no map of its own and does not see the creating thread's values.
     */
    private static final ThreadLocal<Map<String, Object>> contextLocal = new ThreadLocal<Map<String, Object>>();


    /**
     * The map is created lazily on first use in each thread. A ConcurrentHashMap rejects null
     * values, which is why every setter returns early on empty input before calling put.
     */
    private Map<String, Object> getContextLocal(){
        if(contextLocal.get() == null){
            contextLocal.set(new ConcurrentHashMap<String, Object>());
        }
        return contextLocal.get();
    }

    @Override
    public Locale getLocale() {
        // With no locale set, zh_CN is created and stored, so later calls in the same thread
        // return that same instance until cleanLocale or cleanAll removes it.
        if (getContextLocal().get("context.locale")!= null) {
            return (Locale)getContextLocal().get("context.locale");
        }
        Locale l= new Locale("zh", "CN");
        setLocale(l);
        return l;
    }

    @Override
    public String getCurrentUserId() {
        // Delegates to getCurrentUser, which may invoke updateCurrentUser; returns null when no
        // user can be resolved.
        User user = getCurrentUser();
        if (user == null)
            return null;
        return user.getUserId();
    }

    @Override
    public String getCurrentUserAccount() {
        User user = getCurrentUser();
        if (user == null)
            return null;
        return user.getAccount();
    }

    @Override
    public String getCurrentUserFullName() {
        User user = getCurrentUser();
        if (user == null)
            return null;
        return user.getFullname();
    }
    
	public boolean isSuper() {
		User user = getCurrentUser();
		if (user == null)
			return false;
		return user.isSuper();
	}

    @Override
    public PartyEntity getCurrentOrg() {
    	if (getContextLocal().get("context.org")!=null) {
			return (PartyEntity)getContextLocal().get("context.org");
		}
        ICache<?> iCache = (ICache<?>) AppUtil.getBean("iCache");
        ICacheKeyGenerator cacheKeyGenerator = AppUtil.getBean(ICacheKeyGenerator.class);
        // The account is concatenated as is, so with no user the key text becomes
        // "current.org:null". For account admin the generator receives "current.org:admin", and
        // its default key is used for the lookup.
        CacheKey cacheKeyVo = cacheKeyGenerator.generate("current.org:" + getCurrentUserAccount());
        String userKey = cacheKeyVo.getDefKey();
        // A cache hit is returned without being copied into the thread map, so each later call
        // repeats the bean and cache lookup until setCurrentOrg stores a value.
        if (iCache.containKey(userKey)) {
            return (PartyEntity) iCache.getByKey(userKey);
        }
        // Only reached on a cache miss; the subclass loader supplies the org.
        return updateCurrentOrg();
    }

    /**
     * 更新组织对象，当缓存没有的时候进行加载
     *
     * @return PartyEntity
     */
    protected abstract PartyEntity updateCurrentOrg();

    @Override
    public void setCurrentOrg(PartyEntity org) {
        // An org that BeanUtils reports empty is ignored and the previous value stays, so this
        // cannot be used to clear the org; clearCurrentUser or cleanAll do that.
        if (BeanUtils.isEmpty(org)) {
            return;
        }
        getContextLocal().put("context.org", org);
        cacheCurrentOrg(org);
    }

    /**
     * 缓存组织，将组织存放到缓存中
     *
     * @param org
     */
    protected abstract void cacheCurrentOrg(PartyEntity org);

    @Override
    public void clearCurrentUser() {
    	// Removes the user-related keys only; the locale, client id, context id and variable map
    	// stay in the thread map.
    	getContextLocal().remove("context.user");
    	getContextLocal().remove("context.org");
    	getContextLocal().remove("context.position");
    	getContextLocal().remove("context.access.token");
    	getContextLocal().remove("context.ip");
    	getContextLocal().remove("context.tenant.id");
    	getContextLocal().remove("context.tenant.ids");
    }

    @Override
    public User getCurrentUser() {
        // The user has no cache step in this class: a miss in the thread map goes straight to the
        // subclass loader.
        if (getContextLocal().get("context.user")!=null) {
            return (User)getContextLocal().get("context.user");
        }
        return updateCurrentUser();
    }

    /**
     * 更新用户
     */
    protected abstract User updateCurrentUser();

    @Override
    public void setCurrentUser(User user) {
        if (BeanUtils.isEmpty(user)) {
            return;
        }
        getContextLocal().put("context.user", user);
        cacheCurrentUser(user);
    }

    /**
     * 存放用户到缓存
     *
     * @param user
     */
    protected abstract void cacheCurrentUser(User user);

    @Override
    public void clearLocale() {
        cleanLocale();
    }

    @Override
    public void setLocale(Locale local) {
        if (BeanUtils.isEmpty(local)) {
            return;
        }
        // The locale lives only in the thread map; no cache method is called for it.
        getContextLocal().put("context.locale", local);
    }

    @Override
    public PartyEntity getCurrentPosition() {
		if (getContextLocal().get("context.position")!=null) {
			return (PartyEntity)getContextLocal().get("context.position");
		}
        ICache<?> iCache = (ICache<?>) AppUtil.getBean("iCache");
        ICacheKeyGenerator cacheKeyGenerator = AppUtil.getBean(ICacheKeyGenerator.class);
		CacheKey cacheKeyVo = cacheKeyGenerator.generate("current.position:" + getCurrentUserAccount());
        String userKey = cacheKeyVo.getDefKey();
        if (iCache.containKey(userKey)) {
            return (PartyEntity) iCache.getByKey(userKey);
        }
        return updateCurrentPosition();
    }

    /**
     * 更新用户当前的岗位，当所在缓存中没有的时候。
     */
    protected abstract PartyEntity updateCurrentPosition();

    @Override
    public void setCurrentPosition(PartyEntity position) {
        if (BeanUtils.isEmpty(position)) {
            return;
        }
        getContextLocal().put("context.position", position);
        cacheCurrentPosition(position);
    }

    /**
     * 缓存岗位
     *
     * @param position
     */
    protected abstract void cacheCurrentPosition(PartyEntity position);

    @Override
    public String getCurrentUserIp() {
		if (getContextLocal().get("context.ip")!=null) {
			return (String)getContextLocal().get("context.ip");
		}
        // Uses the same account-based key scheme as getCurrentOrg, with the prefix current.ip:.
        ICache<String> iCache = (ICache<String>) AppUtil.getBean("iCache");
        ICacheKeyGenerator cacheKeyGenerator = AppUtil.getBean(ICacheKeyGenerator.class);
		CacheKey cacheKeyVo = cacheKeyGenerator.generate("current.ip:" + getCurrentUserAccount());
        String userKey = cacheKeyVo.getDefKey();
        if (iCache.containKey(userKey)) {
            return iCache.getByKey(userKey);
        }
        // On a cache miss the IP is taken from the user object, which must be an AbstractPo or the
        // cast fails. setCurrentUserIp then stores it in the map and cache unless it is blank, and
        // the value is returned either way.
        if (BeanUtils.isNotEmpty(getCurrentUser())) {
            String ip = ((AbstractPo) getCurrentUser()).getIp();
            setCurrentUserIp(ip);
            return ip;
        }
        return null;
    }

    protected abstract void cacheCurrentUserIp(String ip);

    @Override
    public void setCurrentUserIp(String ip) {
        if (StringUtil.isBlank(ip)) {
            return;
        }
        getContextLocal().put("context.ip", ip);
        // The IP is also written back onto the user object, so a later lookup through the user
        // gives the same address.
        if (BeanUtils.isNotEmpty(getCurrentUser())) {
            ((AbstractPo) getCurrentUser()).setIp(ip);
        }
        cacheCurrentUserIp(ip);
    }
    
    @Override
    public String getCurrentAccessToken() {
    	// The token and client id are kept only in the thread map and are never cached, so a
    	// thread that did not set them gets null.
    	logger.debug("get context Thread ID: " + Thread.currentThread().getId() );
        return (String) getContextLocal().get("context.access.token");
    }

    @Override
    public void setCurrentAccessToken(String accessToken) {
    	logger.debug("set context Thread ID: " + Thread.currentThread().getId() );
        if (StringUtil.isBlank(accessToken)) {
            return;
        }
        getContextLocal().put("context.access.token", accessToken);
    }
    
    
    @Override
    public String getCurrentClientId() {
    	logger.debug("get context Thread ID: " + Thread.currentThread().getId() );
    	return (String) getContextLocal().get("context.client.id");
    }

    @Override
    public void setCurrentClientId(String clientId) {
    	logger.debug("set context Thread ID: " + Thread.currentThread().getId() );
    	 if (StringUtil.isBlank(clientId)) {
             return;
         }
    	 getContextLocal().put("context.client.id", clientId);
    }
      
    @Override
	public String getId() {
		// The context id has no cache fallback either; it is null until setId runs in this thread.
		return (String) getContextLocal().get("context.id");
	}

	@Override
	public void setId(String id) {
		if (StringUtil.isBlank(id)) {
            return;
        }
		getContextLocal().put("context.id", id);
	}
	
    @Override
    public String getCurrentTenantId(){
		if (getContextLocal().get("context.tenant.id")!=null) {
			return (String)getContextLocal().get("context.tenant.id");
		}
        // Tenant id and tenant ids stop at the cache. With no thread value and no cache entry the
        // result is null, and no loader runs.
        ICache<String> iCache = (ICache<String>) AppUtil.getBean("iCache");
        ICacheKeyGenerator cacheKeyGenerator = AppUtil.getBean(ICacheKeyGenerator.class);
		CacheKey cacheKeyVo = cacheKeyGenerator.generate("current.tenant.id:" + getCurrentUserAccount());
        String userKey = cacheKeyVo.getDefKey();
        if (iCache.containKey(userKey)) {
            return iCache.getByKey(userKey);
        }
		return null; 
    }

    @Override
    public void setCurrentTenantId(String tenantId) {
        if (StringUtil.isBlank(tenantId)) {
            return;
        }
        getContextLocal().put("context.tenant.id", tenantId);
        
        cacheCurrentTenantId(tenantId);
    }
    
    /**
     * 设置租户Id至缓存中
     * @param tenantId
     */
    protected abstract void cacheCurrentTenantId(String tenantId);

	@Override
	public String getCurrentTenantIds() {
		if (getContextLocal().get("context.tenant.ids")!=null) {
			return (String)getContextLocal().get("context.tenant.ids");
		}
        ICache<String> iCache = (ICache<String>) AppUtil.getBean("iCache");
        ICacheKeyGenerator cacheKeyGenerator = AppUtil.getBean(ICacheKeyGenerator.class);
		CacheKey cacheKeyVo = cacheKeyGenerator.generate("current.tenant.ids:" + getCurrentUserAccount());
        String userKey = cacheKeyVo.getDefKey();
        if (iCache.containKey(userKey)) {
            return iCache.getByKey(userKey);
        }
		return null; 
	}

	@Override
	public void setCurrentTenantIds(String tenantIds) {
        if (StringUtil.isBlank(tenantIds)) {
            return;
        }
        getContextLocal().put("context.tenant.ids", tenantIds);
        
        cacheCurrentTenantIds(tenantIds);
	}

    /**
     * 设置租户Ids至缓存中
     * @param tenantIds
     */
    protected abstract void cacheCurrentTenantIds(String tenantIds);
	
    @Override
    public void renew() {
        // Each getter resolves its value from the map, the cache or the loader, and the setter
        // writes it back to the map and re-caches it. Empty results are skipped by the setters, so
        // missing values stay absent. The user is stored first, so the later getters that build
        // keys from the account find it in the map. The locale, client id, context id and
        // variables are not re-set.
        setCurrentUser(getCurrentUser());
        setCurrentOrg(getCurrentOrg());
        setCurrentPosition(getCurrentPosition());
        setCurrentUserIp(getCurrentUserIp());
        setCurrentTenantId(getCurrentTenantId());
        setCurrentTenantIds(getCurrentTenantIds());
        setCurrentAccessToken(getCurrentAccessToken());
    }
    
    /**
     * After this the next access in the thread starts from a fresh empty map, and the locale falls
     * back to zh_CN again.
     */
    @Override
	public void cleanAll(){
		// Drops the whole map for this thread.
		contextLocal.remove();
	}
	
	@Override
	public void cleanLocale(){
		 getContextLocal().remove("context.locale");
	}
    
    public  Object getVar(String key){
    	// An empty key returns null without creating anything. Otherwise the value is read from
    	// the nested variable map, which is created if the thread has none yet.
    	if(BeanUtils.isEmpty(key)){
    		return null;
    	}
    	Map<String, Object> varMap = getVarMap();
    	return varMap.get(key);
    }
    
    public void addVar(String key, Object val){
     	// Empty keys and values are dropped silently, so a variable cannot be set to null;
     	// cleanVar is the way to remove one.
     	if(BeanUtils.isEmpty(key) || BeanUtils.isEmpty(val)){
    		return ;
    	}
    	Map<String, Object> varMap = getVarMap();
    	varMap.put(key,val);
    }

	/**
	 * Variables live in their own ConcurrentHashMap stored under context.var inside the thread
	 * map, so clearCurrentUser leaves them in place and only cleanAll drops them.
	 */
	private Map<String, Object> getVarMap() {
		Map<String, Object> varMap=(Map<String,Object>)getContextLocal().get("context.var");
    	if(null== varMap){
    		varMap = new ConcurrentHashMap<String, Object>();
    		getContextLocal().put("context.var", varMap);
    	}
		return varMap;
	}

	public void cleanVar(String key) {
		 // The variable map is created if absent before removing, so calling this on a fresh
		 // thread leaves an empty map behind.
		 Map<String,Object> varMap = getVarMap();
		 varMap.remove(key);
	}

}
