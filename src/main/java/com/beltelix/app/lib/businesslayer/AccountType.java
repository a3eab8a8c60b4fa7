/*
 * Account kinds passed to registerAccount, with INVALID marking no valid kind.
 */
package com.beltelix.app.lib.businesslayer;

public enum AccountType {
    /**
     * 手机
     */
    MOBILE,
    /**
     * 邮箱
     */
    EMAIL,
    /**
     * 无效类型
     */
    INVALID
}
