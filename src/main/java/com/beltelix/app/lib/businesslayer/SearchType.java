package com.beltelix.app.lib.businesslayer;

/**
 *@SearchType
 * 搜索类型
 *  ACCURATE  精确搜索
 *  FUZZY 模糊搜索
 *
 */

public enum SearchType {
    /**
     * The order of constants matters if ordinal values are passed to native code.
     */
    ACCURATE, 
    FUZZY, 
    
}
