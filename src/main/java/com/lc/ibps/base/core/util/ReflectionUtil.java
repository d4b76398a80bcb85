/*
 * Scans packages for classes bearing an annotation. Each accepted class is wrapped in a
 * SpringEntity together with its parent annotation and the child annotations on its methods.
 */
package com.lc.ibps.base.core.util;

import com.lc.ibps.base.core.entity.SpringEntity;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.util.ClassUtils;

/**
 * 反射工具类
 */
public class ReflectionUtil {

	/**
	 * 扫描包下标注classAnno、未标注ignoreAnno且标注parentAnno的类，及其方法上的childAnno
	 */
	public static <P extends Annotation, C extends Annotation> List<SpringEntity<P, C>> getSpringEntities(
			Class<? extends Annotation> classAnno, Class<? extends Annotation> ignoreAnno, Class<P> parentAnno,
			Class<C> childAnno, String... packages) {
		// With the default filters off, only the filter added below picks candidates.
		ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
		// false ignores meta-annotations, so a class that carries classAnno only as a
		// meta-annotation does not match.
		scanner.addIncludeFilter(new AnnotationTypeFilter(classAnno, false));
		List<SpringEntity<P, C>> entities = new ArrayList<SpringEntity<P, C>>();
		// Results are not deduplicated: a class under two listed packages appears twice.
		for (String pkg : packages) {
			for (BeanDefinition definition : scanner.findCandidateComponents(pkg.trim())) {
				Class<?> clazz = ClassUtils.resolveClassName(definition.getBeanClassName(), ReflectionUtil.class.getClassLoader());
				// parentAnno may also come from a superclass, an interface or a meta-annotation; a
				// class lacking it is skipped, as an ignored class is.
				P parent = AnnotatedElementUtils.findMergedAnnotation(clazz, parentAnno);
				if (clazz.isAnnotationPresent(ignoreAnno) || parent == null) {
					continue;
				}
				List<C> childrens = new ArrayList<C>();
				// Only methods declared on the class itself are searched, so an entity may have an
				// empty child list.
				for (Method method : clazz.getDeclaredMethods()) {
					C child = AnnotatedElementUtils.findMergedAnnotation(method, childAnno);
					if (child != null) {
						childrens.add(child);
					}
				}
				entities.add(new SpringEntity<P, C>(clazz, parent, childrens));
			}
		}
		return entities;
	}
}
