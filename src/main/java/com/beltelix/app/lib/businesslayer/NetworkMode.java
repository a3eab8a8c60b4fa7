package com.beltelix.app.lib.businesslayer;

/**
 * Network mode values; UNKNOW is kept spelled as used.
 */
public enum NetworkMode {
    UNKNOW,//未知
    DA //直连
}
