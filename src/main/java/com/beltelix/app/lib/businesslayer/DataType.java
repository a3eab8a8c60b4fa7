/*
 * Lists data categories as enum constants. Ordinal values follow declaration order, so inserting a
 * constant shifts every later ordinal.
 */
package com.beltelix.app.lib.businesslayer;

public enum DataType {

    USER,
    DEVOTION,
    ARTICLE,

    RESOURCE,
    USER_RESOURCE,
    DOWNLOAD,
    USERMANAGER,
    SYSMANAGER,
    BIBLE,
    SYSBIBLE,
    PICTURE,
    LOG,
    PLAN,
    WIDGET,
    GROUPPLAN,
    FONT_CRIMSON,
    DEVOTIONAL,
    SYSTEM,


}
