/*
 * Four encryption categories, API_SERVER, BOOTSTRAP_SERVER, USER and CFT, with ordinals zero to
 * three.
 */
package com.beltelix.app.lib.businesslayer;

public enum EncryptType {
    API_SERVER,
    BOOTSTRAP_SERVER,
    USER,
    CFT;
}
