package com.beltelix.app.lib.businesslayer;

/**
 *@SearchOrderType
 * 搜索排序类型
 *  RANK  相关度排序
 *  BOOK 书卷排序
 *
 */

public enum SearchOrderType {
    /**
     * The order of constants matters if ordinal values are passed to native code.
     */
    RANK, 
    BOOK, 
    
}
