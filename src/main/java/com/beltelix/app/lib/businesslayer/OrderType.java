/*
 * Sort orders that NoteBl's note list and month-group queries take.
 */
package com.beltelix.app.lib.businesslayer;

public enum OrderType {
    /**
     * 创建
     */
    CREATE_TIME_ASC,
    CREATE_TIME_DSC,
    /**
     * 编辑
     */
    UPDATE_TIME_ASC,
    UPDATE_TIME_DSC;
}
