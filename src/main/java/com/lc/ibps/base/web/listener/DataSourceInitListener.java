/*
 * Registers data sources with the dynamic routing data source once the Spring context has
 * refreshed. On the first refresh event, every other DataSource bean is copied into the
 * DynamicDataSource bean named dataSource under its bean name. Then, when an IDataSource service
 * is present, a DataSource is built for each stored definition through IDataSourceDefService and
 * registered under its alias through DataSourceUtil. Later refresh events are ignored.
 */
package com.lc.ibps.base.web.listener;

import com.lc.ibps.base.datasource.config.IDataSource;
import com.lc.ibps.base.datasource.config.IDataSourceDefService;
import com.lc.ibps.base.datasource.config.entity.DataSourceVo;
import com.lc.ibps.base.datasource.dynamic.DataSourceUtil;
import com.lc.ibps.base.datasource.dynamic.DynamicDataSource;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.stereotype.Service;

/**
 * 数据源管理
 */
@Service
public class DataSourceInitListener implements ApplicationListener<ContextRefreshedEvent> {

	protected final static Logger logger = LoggerFactory.getLogger(DataSourceInitListener.class);
	@Resource
	private IDataSource iDataSource;
	@Resource
	private IDataSourceDefService dataSourceDefService;
	/**
	 * Set on the first event, so later ContextRefreshedEvents, which Spring also publishes when
	 * the context refreshes again, do nothing.
	 */
	private boolean initialized = false;
	
	/**
	 * 构造函数
	 */
	public DataSourceInitListener() {
		logger.debug("DataSourceInitListener init...");
	}
	
    @Override
    public void onApplicationEvent(ContextRefreshedEvent ev) {
        if (initialized) {
            return;
        }
        initialized = true;
        logger.debug("DataSource initialize...");
        ApplicationContext context = ev.getApplicationContext();
        // The bean named dataSource must be a DynamicDataSource, or this cast throws
        // ClassCastException.
        DynamicDataSource dynamicDataSource = (DynamicDataSource) context.getBean("dataSource");
        //数据源加载.
		try {
			loadDataSourceFromFile(context, dynamicDataSource);
		} catch (IllegalAccessException | NoSuchFieldException e1) {
			logger.error(e1.getMessage(),e1);
		}
        if(iDataSource!=null){
        	Map<String,DataSource> dataSourceMap = new HashMap<String,DataSource>();
            List<DataSourceVo> allDataSourceVo = iDataSource.getAllDataSourceVo();
            for (DataSourceVo dataSourceVo : allDataSourceVo) {
            	DataSource dataSource = dataSourceDefService.createDataSource(dataSourceVo);
            	// Keyed by alias, so a later definition with the same alias replaces an earlier
            	// one in the map.
            	dataSourceMap.put(dataSourceVo.getAlias(), dataSource);
            	addDataSource(dataSourceMap);
    		}
        }
    }
    
    /**
     * 添加数据源
     * @param maps
     */
    private void addDataSource(Map<String,DataSource> maps){
    	// The try covers the whole loop, so the first exception is logged and the remaining
    	// aliases in this call are skipped.
    	try {
			Set<String> keySet = maps.keySet();
			Iterator<String> it = keySet.iterator();
			while (it.hasNext()) {
				String alias =  it.next();
				DataSource dataSource = maps.get(alias);
				DataSourceUtil.addDataSource(alias, dataSource, false);
			}
		} catch (Exception e) {
			logger.error(e.getMessage(),e);
		}
    }
    
    /**
     * 加载文件配置的数据源
     * @param context
     * @param dynamicDataSource
     * @throws IllegalAccessException
     * @throws NoSuchFieldException
     */
    private void loadDataSourceFromFile(ApplicationContext context, DynamicDataSource dynamicDataSource) throws IllegalAccessException, NoSuchFieldException{
    	 Map<String, DataSource> mapDataSource = context.getBeansOfType(DataSource.class);
         Set<Map.Entry<String, DataSource>> dsSet = mapDataSource.entrySet();
         Iterator<Map.Entry<String, DataSource>> it = dsSet.iterator();
         while (it.hasNext()) {
             Map.Entry<String, DataSource> ent = it.next();
             String key = ent.getKey();
             // Skips the routing data source itself so it is never added as one of its own
             // targets; every other DataSource bean is added under its bean name.
             if (key.equals("dataSource")) {
                 continue;
             }
             dynamicDataSource.add(key, ent.getValue());
             logger.debug("add datasource {}", ent.getKey());
         }
    }
}
