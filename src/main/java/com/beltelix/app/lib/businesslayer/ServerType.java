/*
 * Declares two fixed server kinds, UMENG and QINIU, with no other state.
 */
package com.beltelix.app.lib.businesslayer;

public enum ServerType {
    UMENG, QINIU
}
