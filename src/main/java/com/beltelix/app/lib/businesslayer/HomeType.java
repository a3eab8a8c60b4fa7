package com.beltelix.app.lib.businesslayer;

/**
 * Picks which homepage's widgets getHomepageWidgets returns.
 */
public enum HomeType {
    BIBLE, //圣经首页
    MULTIMEDIA,//多媒体首页
    DAILY_BREAD,//每日灵粮首页
    PLAN,//灵修计划首页
    DICTIONARY//词典首页
}
