/*
 * Runs each check once for two CurrentContext implementations, one built on AbstractContext and
 * one on AbstractCurrentContext, through ContextUtil's static calls. A Spring context from
 * app-context.xml supplies the cache beans that the caching hook fetches through AppUtil. Both
 * implementations are shared instances, so use clears the context when installing it and clean
 * clears it after every test.
 */
package com.lc.ibps.base.web.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lc.ibps.api.base.cache.ICache;
import com.lc.ibps.api.base.cache.ICacheKeyGenerator;
import com.lc.ibps.api.base.context.CurrentContext;
import com.lc.ibps.api.base.model.PartyEntity;
import com.lc.ibps.api.base.model.User;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.persistence.entity.AbstractPo;
import com.lc.ibps.base.framework.persistence.entity.ContextModel;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class ContextUtilTest {

	/**
	 * Fixed values; it extends AbstractPo because the first test expects the context IP to be
	 * copied onto the user.
	 */
	static class TestUser extends AbstractPo implements User {
		private static final long serialVersionUID = 1L;
		public String getUserId() { return "u1"; }
		public String getAccount() { return "admin"; }
		public String getFullname() { return "Admin"; }
		public boolean isSuper() { return true; }
	}

	/**
	 * The name is the id plus " name", e.g. org1 gives "org1 name", so the name getters can be
	 * checked against the ids.
	 */
	static class Party implements PartyEntity {
		private final String id;
		Party(String id) { this.id = id; }
		public String getId() { return id; }
		public String getName() { return id + " name"; }
	}

	/** 调用方的缓存钩子：按账号存入 iCache */
	@SuppressWarnings("unchecked")
	static void cache(String prefix, String account, Object value) {
		// Null values are not stored, so a cleared value never reaches a cache that, like
		// MemoryCache, rejects null.
		if (value != null) {
			// The key is prefix plus account, e.g. current.org: and admin give current.org:admin
			// with the identity generator; both beans come through AppUtil, so the Spring context
			// must be up.
			String key = AppUtil.getBean(ICacheKeyGenerator.class).generate(prefix + account).getDefKey();
			((ICache<Object>) AppUtil.getBean("iCache")).add(key, value);
		}
	}

	/**
	 * Built on AbstractContext: the update hooks return null, and each cache hook stores its value
	 * under the current account with the prefixes that the cache test seeds.
	 */
	static class MapContext extends AbstractContext {
		protected PartyEntity updateCurrentOrg() { return null; }
		/**
		 * With no user set, the account is null and the key becomes current.org:null.
		 */
		protected void cacheCurrentOrg(PartyEntity org) { cache("current.org:", getCurrentUserAccount(), org); }
		protected User updateCurrentUser() { return null; }
		/**
		 * Users are never cached, so the cache test sets its user directly.
		 */
		protected void cacheCurrentUser(User user) { }
		protected PartyEntity updateCurrentPosition() { return null; }
		protected void cacheCurrentPosition(PartyEntity position) { cache("current.position:", getCurrentUserAccount(), position); }
		protected void cacheCurrentUserIp(String ip) { cache("current.ip:", getCurrentUserAccount(), ip); }
		protected void cacheCurrentTenantId(String tenantId) { cache("current.tenant.id:", getCurrentUserAccount(), tenantId); }
		protected void cacheCurrentTenantIds(String tenantIds) { cache("current.tenant.ids:", getCurrentUserAccount(), tenantIds); }
	}

	/**
	 * Built on AbstractCurrentContext; the client id is held here in a ThreadLocal, and the other
	 * hooks match MapContext.
	 */
	static class LocalContext extends AbstractCurrentContext {
		/**
		 * Static, so all instances share one ThreadLocal, while each thread still sees only its
		 * own value.
		 */
		private static final ThreadLocal<String> clientId = new ThreadLocal<String>();
		public String getCurrentClientId() { return clientId.get(); }
		public void setCurrentClientId(String id) { clientId.set(id); }
		/**
		 * Also removes the client id, which clearAndCleanDropWhatTheySay expects to be null after
		 * cleanAll.
		 */
		public void cleanAll() { super.cleanAll(); clientId.remove(); }
		protected User updateCurrentUser() { return null; }
		protected void cacheCurrentUser(User user) { }
		protected PartyEntity updateCurrentPosition() { return null; }
		protected void cacheCurrentPosition(PartyEntity position) { cache("current.position:", getCurrentUserAccount(), position); }
		protected PartyEntity updateCurrentOrg() { return null; }
		protected void cacheCurrentOrg(PartyEntity org) { cache("current.org:", getCurrentUserAccount(), org); }
		protected void cacheCurrentUserIp(String ip) { cache("current.ip:", getCurrentUserAccount(), ip); }
		protected void cacheCurrentTenantId(String tenantId) { cache("current.tenant.id:", getCurrentUserAccount(), tenantId); }
		protected void cacheCurrentTenantIds(String tenantIds) { cache("current.tenant.ids:", getCurrentUserAccount(), tenantIds); }
	}

	private static ClassPathXmlApplicationContext context;
	/**
	 * Created once and reused by every test, so any state left in them must be cleared.
	 */
	private static final List<CurrentContext> CONTEXTS = Arrays.<CurrentContext>asList(new MapContext(), new LocalContext());

	@BeforeClass
	public static void start() {
		context = new ClassPathXmlApplicationContext("app-context.xml");
	}

	@AfterClass
	public static void stop() {
		context.close();
	}

	@After
	public void clean() {
		ContextUtil.cleanAll();
	}

	private void use(CurrentContext currentContext) {
		// The instance setter installs the context; the assertions expect the static ContextUtil
		// methods to use it from then on.
		new ContextUtil().setCurrentContext(currentContext);
		// Drops values left in the reused instance by an earlier test or loop pass.
		ContextUtil.cleanAll();
	}

	private void setAll() {
		// The user goes first, so hooks keyed on the account see admin rather than null.
		ContextUtil.setCurrentUser(new TestUser());
		ContextUtil.setCurrentOrg(new Party("org1"));
		ContextUtil.setCurrentPosition(new Party("pos1"));
		ContextUtil.setCurrentUserIp("10.0.0.1");
		ContextUtil.setCurrentTenantId("t1");
		ContextUtil.setCurrentTenantIds("t1,t2");
		ContextUtil.setCurrentAccessToken("token");
		ContextUtil.setCurrentClientId("client");
		ContextUtil.setId("span");
		ContextUtil.setLocale(Locale.ENGLISH);
	}

	@Test
	public void valuesSetComeBackInGettersAndSnapshot() {
		for (CurrentContext currentContext : CONTEXTS) {
			use(currentContext);
			setAll();
			assertEquals("Admin", ContextUtil.getCurrentUserFullName());
			assertEquals("org1 name", ContextUtil.getCurrentOrgName());
			assertEquals("pos1 name", ContextUtil.getCurrentPositionName());
			assertEquals("client", ContextUtil.getCurrentClientId());
			assertEquals(Locale.ENGLISH, ContextUtil.getLocale());
			// The context IP is expected on the user object too, through AbstractPo.
			assertEquals("10.0.0.1", ((AbstractPo) ContextUtil.getCurrentUser()).getIp());
			// The snapshot maps setId to spanId, the account to userName and isSuper to superUser.
			ContextModel model = ContextUtil.getContext();
			assertEquals("span", model.getSpanId());
			assertEquals("token", model.getAccessToken());
			assertEquals("10.0.0.1", model.getIp());
			assertEquals("u1", model.getUserId());
			assertEquals("admin", model.getUserName());
			assertEquals("org1", model.getOrgId());
			assertEquals("pos1", model.getPositionId());
			assertTrue(model.isSuperUser());
			assertEquals("t1", model.getTenantId());
			assertEquals("t1,t2", model.getTenantIds());
		}
	}

	@Test
	public void valuesFoundOnlyInTheCacheComeBack() {
		for (CurrentContext currentContext : CONTEXTS) {
			use(currentContext);
			// Set first so the account is admin, which matches the keys seeded below.
			ContextUtil.setCurrentUser(new TestUser());
			Party org = new Party("cachedOrg");
			// Seeded straight into the cache under admin's keys without the setters; assertSame
			// needs the very same Party back.
			cache("current.org:", "admin", org);
			cache("current.tenant.id:", "admin", "cachedTenant");
			assertSame(org, ContextUtil.getCurrentOrg());
			assertEquals("cachedTenant", ContextUtil.getCurrentTenantId());
		}
	}

	@Test
	public void clearAndCleanDropWhatTheySay() {
		for (CurrentContext currentContext : CONTEXTS) {
			use(currentContext);
			setAll();
			// Clearing the user is expected to drop the access token and leave an empty org id,
			// but to keep the locale.
			ContextUtil.clearCurrentUser();
			assertNull(ContextUtil.getCurrentUser());
			assertNull(ContextUtil.getCurrentAccessToken());
			assertEquals("", ContextUtil.getCurrentOrgId());
			assertEquals(Locale.ENGLISH, ContextUtil.getLocale());
			ContextUtil.cleanLocale();
			// After cleanLocale, zh_CN is expected as the fallback locale.
			assertEquals(new Locale("zh", "CN"), ContextUtil.getLocale());
			setAll();
			ContextUtil.cleanAll();
			// cleanAll is expected to null the user id, client id and id, make isSuper false, and
			// give "" as the position id.
			assertNull(ContextUtil.getCurrentUserId());
			assertNull(ContextUtil.getCurrentClientId());
			assertNull(ContextUtil.getId());
			assertFalse(ContextUtil.isSuper());
			assertEquals("", ContextUtil.getCurrentPositionId());
		}
	}

	@Test
	public void abstractContextIsNotSharedWithAChildThread() throws Exception {
		// Only the AbstractContext-based context is checked against another thread.
		use(CONTEXTS.get(0));
		ContextUtil.setCurrentUser(new TestUser());
		final AtomicReference<String> seen = new AtomicReference<String>();
		Thread child = new Thread(new Runnable() {
			public void run() {
				seen.set(ContextUtil.getCurrentUserAccount());
				ContextUtil.setCurrentAccessToken("fromChild");
			}
		});
		child.start();
		// join makes the child's writes visible before the asserts run, so nulls here mean nothing
		// was shared, not a race.
		child.join();
		assertNull(seen.get());
		// The token written in the child must not reach the parent, and the parent's user must
		// remain.
		assertNull(ContextUtil.getCurrentAccessToken());
		assertEquals("admin", ContextUtil.getCurrentUserAccount());
	}
}
