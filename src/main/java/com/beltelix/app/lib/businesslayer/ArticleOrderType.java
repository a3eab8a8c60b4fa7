package com.beltelix.app.lib.businesslayer;

/**
 * 排序类型定义
 */
public enum ArticleOrderType {
    /**
     * 升序
     */
    ASC,
    /**
     * 降序
     */
    DESC
}
