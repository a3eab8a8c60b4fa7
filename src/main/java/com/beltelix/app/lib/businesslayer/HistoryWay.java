package com.beltelix.app.lib.businesslayer;

/**
 * Selects which read-history stream is added to, read or cleared.
 */
public enum HistoryWay {
    JUMP,//跳转
    READ//阅读流水
}
