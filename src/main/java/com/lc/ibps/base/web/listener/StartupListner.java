/*
 * Starts the Spring web context and then indexes the application's URLs. After the context is up,
 * AppFileUtil is initialised with the servlet context. scan then hands two lists to
 * ReqMappingUtil. The first holds .htm paths built from RequestMapping annotations on Controller
 * and RestController classes in the configured packages. The second holds JSP paths found under
 * WEB-INF/view, written relative to that directory.
 */
package com.lc.ibps.base.web.listener;

import cn.hutool.core.io.FileUtil;

import com.lc.ibps.base.core.annotation.IgnoreScan;
import com.lc.ibps.base.core.entity.SpringEntity;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.ReflectionUtil;
import com.lc.ibps.base.web.util.AppFileUtil;
import com.lc.ibps.base.web.util.ReqMappingUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.context.WebApplicationContext;

/**
 * 服务启动监听
 * <p>
 * 上下文初始化。
 * </p>
 *
 */
public class StartupListner extends ContextLoaderListener {
	private Logger logger = LoggerFactory.getLogger(this.getClass());

	@Override
	public void contextInitialized(ServletContextEvent event) {
        try {
            super.contextInitialized(event);
        }catch (Throwable e){
            // Any failure during Spring startup, Errors included, is rethrown as a
            // RuntimeException, so AppFileUtil.init and scan never run on a failed context.
            throw new RuntimeException("Spring context failed to startup.", e);
        }
		AppFileUtil.init(event.getServletContext());

		/**
		 * 扫描CONTROLLER 上面的URL 映射
		 */
		scan();
	}
	
	@Override
	public WebApplicationContext initWebApplicationContext(ServletContext servletContext) {
		// Adds nothing to the ContextLoaderListener behaviour; it only delegates.
		return super.initWebApplicationContext(servletContext);
	}

	/**
	 * 扫描URL映射
	 */
	private void scan() {
		//配置的根路径
		String requestMapping = AppUtil.getProperty("request.mapping", "com.lc");

		List<String> rresult = new ArrayList<String>();
		// 获取Controller 下的 requestmapping 映射
		List<SpringEntity<RequestMapping, RequestMapping>> centities = ReflectionUtil.getSpringEntities(Controller.class, IgnoreScan.class, RequestMapping.class, RequestMapping.class, requestMapping.split(","));
		transfer(rresult, centities);
		// 获取RestController 下的 requestmapping 映射
		List<SpringEntity<RequestMapping, RequestMapping>> rcentities = ReflectionUtil.getSpringEntities(RestController.class, IgnoreScan.class, RequestMapping.class, RequestMapping.class, requestMapping.split(","));
		transfer(rresult, rcentities);
		logger.info("mapping size {}.", rresult.size());
		logger.info("============================================>");

		// Controller and RestController results share one list, so a path produced by both scans
		// appears twice.
		ReqMappingUtil.setMappings(rresult);

		List<String> jresult = new ArrayList<String>();
		transferJsp(jresult);
		logger.info("jsp size {}.", jresult.size());
		logger.info("============================================>");

		// Called even when transferJsp returned early, in which case the JSP list is empty.
		ReqMappingUtil.setJsps(jresult);
	}

	/**
	 * 根据路径获取jsp地址
	 *
	 * @param jresult
	 */
	private void transferJsp(List<String> jresult) {
		// jsp 目录
		String view = null;
		// An IOException from the web root lookup ends the method with jresult left empty.
		try {
			view = FileUtil.getWebRoot().getCanonicalPath() + File.separator + "WEB-INF" + File.separator + "view";
		} catch (IOException e) {
			// 无法获取web根目录
			return;
		}
		File viewFile = new File(view);

		// 过滤文件
		FileFilter fileFilter = new FileFilter() {

			@Override
			public boolean accept(File pathname) {
				// 仅处理文件 , 且文件名称以jsp结尾
				return pathname.isFile() && pathname.getName().endsWith("jsp");
			}
		};
		List<File> fs = FileUtil.loopFiles(viewFile, fileFilter);
		if (BeanUtils.isNotEmpty(fs)) {
			for (File f : fs) {
				String fName = f.getAbsolutePath();
				// Strips the view directory prefix and turns separators into slashes, so a file at
				// view/platform/org/list.jsp becomes /platform/org/list.jsp.
				fName = fName.replace(view, "");
				fName = fName.replace(File.separator, "/");

				logger.trace(" jsp {} ===>", fName);

				jresult.add(fName);
			}
		}
	}

	/**
	 * 分解映射信息
	 *
	 * @param rresult
	 * @param entities
	 */
	private void transfer(List<String> rresult, List<SpringEntity<RequestMapping, RequestMapping>> entities) {
		if (BeanUtils.isNotEmpty(entities)) {
			for (SpringEntity<RequestMapping, RequestMapping> entity : entities) {
				// 获取类
				Class<?> principal = entity.getPrincipal();
				// 获取 requestMapping 父映射
				RequestMapping requestAnno = entity.getParent();
				// 获取方法上 requestMapping 上的映射
				List<RequestMapping> mappingAnnos = entity.getChildrens();

				// Classes with no method-level mappings add nothing, even if the class itself
				// carries a mapping.
				if (BeanUtils.isEmpty(mappingAnnos)) {  // 如果为空 ， 则转换下一组
					continue;
				}

				logger.trace(" Class {} ===>", principal.getName());
				String parentPath = requestAnno.value().length > 0 ? requestAnno.value()[0] : "";
				for (RequestMapping mappingAnno : mappingAnnos) {
					// Only the first value of the class and method mappings is used; a mapping with
					// no value counts as "". They are joined as-is and ".htm" is appended, so
					// "/platform/org" plus "/list" gives "/platform/org/list.htm".
					String path = parentPath + (mappingAnno.value().length > 0 ? mappingAnno.value()[0] : "");
					logger.trace(" ===> Mapping {} ", path + ".htm");
					rresult.add(path + ".htm");
				}
			}
		}
	}

}
