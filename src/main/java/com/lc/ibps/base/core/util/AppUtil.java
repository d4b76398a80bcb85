/*
 * Gives static access to the Spring context and to settings from app.properties on the classpath.
 * The context exists only after Spring calls setApplicationContext on a bean of this class. The
 * properties load once, when the class initializes: a missing file leaves them empty, and a read
 * error stops the class from loading.
 */
package com.lc.ibps.base.core.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Spring上下文及配置文件(app.properties)的工具类，JVM系统属性优先
 */
public class AppUtil implements ApplicationContextAware {
	private static ApplicationContext context;

	private static final Properties properties = new Properties();

	static {
		try (InputStream in = AppUtil.class.getClassLoader().getResourceAsStream("app.properties")) {
			if (in != null) {
				properties.load(in);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) {
		context = applicationContext;
	}

	public static Object getBean(String beanName) {
		// Lookup failures, including no such bean or, for the type lookup, more than one match,
		// come back as null, so callers must check.
		try {
			return context == null ? null : context.getBean(beanName);
		} catch (BeansException e) {
			return null;
		}
	}

	public static <T> T getBean(Class<T> beanClass) {
		try {
			return context == null ? null : context.getBean(beanClass);
		} catch (BeansException e) {
			return null;
		}
	}

	public static String getProperty(String key) {
		// The file value serves as the default, e.g. -Da=1 on the command line wins over a=2 in
		// the file; null when neither has the key.
		return System.getProperty(key, properties.getProperty(key));
	}

	public static String getProperty(String key, String defaultValue) {
		String value = getProperty(key);
		return value == null ? defaultValue : value;
	}
}
