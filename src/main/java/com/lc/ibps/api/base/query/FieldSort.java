package com.lc.ibps.api.base.query;

/**
 * 字段排序
 */
public interface FieldSort {
}
