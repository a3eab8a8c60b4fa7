/*
 * Mode selector, passed as the single argument of InitBl.installSystemDatabase.
 */
package com.beltelix.app.lib.businesslayer;

public enum InstallType {
    UPGRADE,//升级
    CHECK//检查本地文件和数据库表一致性并进行更新
}
