/*
 * Seeds an in-memory H2 database with two data-source definitions, then builds the Spring context
 * and checks that the DynamicDataSource bean named dataSource holds each definition as a target
 * beside the configured default. It also checks that DataSourceUtil.addDataSource keeps or
 * replaces an existing alias depending on its last argument. The jdbc.url system property is set
 * to the seeded database before the context is built, and all tests share that one context.
 */
package com.lc.ibps.base.web.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lc.ibps.base.datasource.dynamic.DataSourceUtil;
import com.lc.ibps.base.datasource.dynamic.DynamicDataSource;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

public class DataSourceInitListenerTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after the seeding connection closes, so
	 * the context still finds the rows.
	 */
	private static final String URL = "jdbc:h2:mem:defs;DB_CLOSE_DELAY=-1";
	private static ClassPathXmlApplicationContext context;

	@BeforeClass
	public static void start() throws Exception {
		System.setProperty("jdbc.url", URL);
		try (Connection conn = DriverManager.getConnection(URL, "sa", ""); Statement st = conn.createStatement()) {
			// The script must run before the inserts below, which write into DATA_SOURCE_DEF.
			st.execute("RUNSCRIPT FROM 'classpath:datasource.sql'");
			for (String alias : Arrays.asList("ds1", "ds2")) {
				// Each alias gets its own in-memory database named after it, so ds1 points at
				// jdbc:h2:mem:ds1.
				st.execute("INSERT INTO DATA_SOURCE_DEF VALUES ('" + alias + "', 'org.h2.Driver', 'jdbc:h2:mem:" + alias + "', 'sa', '')");
			}
		}
		context = new ClassPathXmlApplicationContext("app-context.xml");
	}

	@AfterClass
	public static void stop() {
		context.close();
		System.clearProperty("jdbc.url");
	}

	private Map<Object, DataSource> targets() {
		return context.getBean("dataSource", DynamicDataSource.class).getResolvedDataSources();
	}

	@Test
	public void definitionsBecomeTargetsBesideTheConfiguredSource() throws Exception {
		assertTrue(targets().keySet().containsAll(Arrays.asList("dataSourceDefault", "ds1", "ds2")));
		for (String alias : Arrays.asList("ds1", "ds2")) {
			try (Connection conn = targets().get(alias).getConnection()) {
				// H2 reports the catalog as the upper-cased database name, so DS1 proves the ds1
				// target is connected to its own database.
				assertEquals(alias.toUpperCase(), conn.getCatalog());
			}
		}
		try (Connection conn = context.getBean("dataSource", DataSource.class).getConnection()) {
			// The bean used directly resolves to the default source, the seeded defs database.
			assertEquals("DEFS", conn.getCatalog());
		}
	}

	@Test
	public void existingAliasIsKeptUnlessReplace() {
		DataSource first = new DriverManagerDataSource("jdbc:h2:mem:first");
		DataSource second = new DriverManagerDataSource("jdbc:h2:mem:second");
		DataSourceUtil.addDataSource("ds3", first, false);
		DataSourceUtil.addDataSource("ds3", second, false);
		// With the flag false the second add is ignored and the first source stays.
		assertSame(first, targets().get("ds3"));
		DataSourceUtil.addDataSource("ds3", second, true);
		assertNotSame(first, targets().get("ds3"));
		assertSame(second, targets().get("ds3"));
	}
}
